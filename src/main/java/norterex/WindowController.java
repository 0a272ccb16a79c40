package norterex;

/**
 * Controls what a project window shows: its project, tool bar and the dialogs started from it.
 */
public interface WindowController {
    /**
     * Whether the window's current content may be closed to show another project instead.
     */
    boolean isCloseable();

    void showCloneDialog();

    void showOpenDialog();

    /**
     * The structure that the window's tool bar is built from.
     */
    ToolbarStructure getToolbarStructure();
}
