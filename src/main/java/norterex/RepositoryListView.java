package norterex;

/**
 * The list of repositories of the main window.
 */
public interface RepositoryListView {
    /**
     * Selects the repository at the root, or clears the selection for null; removal of the
     * repository follows when remove is true.
     */
    void select(RepositoryRoot root, boolean remove);
}
