package norterex;

/**
 * A view whose selected tree node a selection tracker follows, such as the repository list of the
 * main window.
 */
public interface SelectionOwner {
    /**
     * The repository that the view shows, or null while it shows none.
     */
    ProjectContext getRepository();

    /**
     * Reloads the view's tree.
     */
    void refresh();
}
