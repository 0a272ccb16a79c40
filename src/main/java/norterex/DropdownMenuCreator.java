package norterex;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Builds a fresh menu for the given shell whenever it is asked for.
 */
public interface DropdownMenuCreator {
    /**
     * Each call builds a new menu for the given shell.
     */
    @NotNull
    Menu createMenu(@NotNull Shell shell);
}
