package norterex;

/**
 * Gives the model tree of the repository shown.
 */
public interface RepositoryTreeProvider {
    /**
     * Not annotated, so callers cannot assume a non-null tree.
     */
    RepositoryTree getTree();
}
