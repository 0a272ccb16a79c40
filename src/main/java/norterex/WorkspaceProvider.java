package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the workspace options, such as recent locations, that path choosers offer.
 */
public interface WorkspaceProvider {
    /**
     * Never null, so path choosers can use the options directly.
     */
    @NotNull
    ConfigurableOptions getWorkspace();
}
