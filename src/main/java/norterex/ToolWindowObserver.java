package norterex;

/**
 * Callbacks for a tool window being opened and closed.
 */
public interface ToolWindowObserver {
    void onWindowOpened(ToolWindow window);
    void onWindowClosed(ToolWindow window);
}
