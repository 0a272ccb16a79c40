package norterex;

/**
 * The view of the status tree. Nodes change their children between beginUpdate and endUpdate, so
 * the view redraws once for all changes.
 */
public interface StatusTreeView
{
    /**
     * Each call is paired with endUpdate, which triggers the single redraw.
     */
    void beginUpdate();

    void endUpdate();
}
