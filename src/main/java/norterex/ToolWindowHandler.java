package norterex;

/**
 * Refreshes the owner window on open, close and activation so it reflects this tool window's
 * state; deactivation needs nothing.
 */
class ToolWindowHandler implements WindowStateListener {
    final ToolWindow toolWindow;

    ToolWindowHandler(ToolWindow toolWindow) {
        this.toolWindow = toolWindow;
    }

    public void onOpened() {
        this.toolWindow.refreshParent();
    }

    public void onClosed() {
        this.toolWindow.refreshParent();
    }

    public void onDeactivated() {
    }

    public void onActivated() {
        this.toolWindow.refreshParent();
    }
}
