package norterex;

/**
 * Finds the repository of a selected node for a synchronisation.
 */
public interface RepositoryLookup {
    /**
     * The repository snapshot to synchronise for the selected node.
     */
    GitRepositorySnapshot getRepository(RepositoryViewNode node);
}
