package norterex;

/**
 * Refreshes the owner window on show, hide and focus so it reflects this tool window's state;
 * detach needs nothing.
 */
class ToolWindowHandler implements WindowEventListener {
    final ToolWindow toolWindow;

    ToolWindowHandler(ToolWindow toolWindow) {
        this.toolWindow = toolWindow;
    }

    public void onShow() {
        this.toolWindow.refreshParent();
    }

    public void onHide() {
        this.toolWindow.refreshParent();
    }

    public void onDetach() {
    }

    public void onFocus() {
        this.toolWindow.refreshParent();
    }
}
