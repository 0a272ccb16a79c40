package norterex;

/**
 * View context exposing state, toolbars, window state and panels.
 */
public interface UiLayoutSettings {
    /**
     * getWindowState returns a ReviewState and getPanels a ColumnSettings, the same type that
     * getTableLayout returns for each table key.
     */
    public ServiceProvider getViewState();

    public LayoutSettings getToolBars();

    public ReviewState getWindowState();

    public ColumnSettings getPanels();

    /**
     * The columns and sort of a table of the views, kept under the table's key.
     */
    public ColumnSettings getTableLayout(String key);

    /**
     * The log settings of the views, as flags by name.
     */
    public BooleanStore getTableSettings();

    /**
     * Where the windows opened for the project keep their bounds.
     */
    public WindowStateSource getBoundsSettings();
}
