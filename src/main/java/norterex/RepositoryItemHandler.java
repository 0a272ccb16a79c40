package norterex;

/**
 * Renders and binds the repository items of a repository tree.
 */
public interface RepositoryItemHandler {
    /**
     * Builds the cell that shows the item in the repository tree.
     */
    CellContent createCellContent(RepositoryItem item);

    void collectTargets(RepositoryItem item, MessageBuilder builder);

    void removeTargets(RepositoryItem item, MessageBuilder builder);

    String labelOf(RepositoryItem item);
}
