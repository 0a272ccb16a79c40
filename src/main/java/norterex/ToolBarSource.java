package norterex;

import org.eclipse.swt.widgets.ToolBar;

/**
 * Supplies the tool bar of a repository window and its structure.
 */
class ToolBarSource extends ToolBarProvider {
    final RepositoryWindow window;

    ToolBarSource(RepositoryWindow window) {
        super();
        this.window = window;
    }

    @Override // norterex.ToolBarProvider
    protected ToolbarStructure getToolPanel() {
        // Fails fast with IllegalStateException when the controller has no tool bar structure, so
        // callers never receive null.
        ToolbarStructure s = this.window.getController().getToolbarStructure();
        if (s == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return s;
    }

    @Override // norterex.ToolBarProvider
    protected ToolBar getToolBar() {
        // Reads the window's tool bar field directly; it must already be set, otherwise the call
        // throws.
        ToolBar toolbar = this.window.toolBar;
        if (toolbar == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return toolbar;
    }
}
