package norterex;

/**
 * View context exposing state, toolbars, window state and panels.
 */
public interface ViewContext2 extends ViewBase {
    public ServiceProvider getViewState();

    public LayoutSettings getToolBars();

    public ReviewState getWindowState();

    public Listener2 getPanels();
}
