package norterex;

/**
 * A repository of a fetch and the state it is fetched for.
 */
public interface RepositoryItem {
    Remote getRepository();

    /**
     * The state the repository is fetched for.
     */
    GitOperationState getState();
}
