package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the parts of the log view; the default toolbar is built anew on each call, so the
 * settings can keep and change their own copy.
 */
public interface LogViewFactory {
    /**
     * Returns a new structure on each call, never a shared one.
     */
    @NotNull
    ToolbarStructure createDefaultToolBar();
}
