package norterex;

import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

/**
 * The main window of the application that shows a project: either all its working trees, or a
 * single tree.
 */
public final class RepositoryWindow extends ProjectWindow {
    @NotNull
    final AppServices services;
    final boolean singleTree;
    /** Set when the window's contents are built; ToolBarSource reads it. */
    ToolBar toolBar;

    public RepositoryWindow(@NotNull AppServices services, boolean singleTree) {
        if (services == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.services = services;
        this.singleTree = singleTree;
    }

    public boolean isSingleTree() {
        return singleTree;
    }
}
