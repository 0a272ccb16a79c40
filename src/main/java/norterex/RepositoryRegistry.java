package norterex;

/**
 * Tells listeners when repositories are added to or removed from the project tree.
 */
public interface RepositoryRegistry {
    void addListener(ProjectNodeListener listener);

    /**
     * Stops the listener from receiving further add and remove notices.
     */
    void removeListener(ProjectNodeListener listener);

    void addRepository(LocalRepository repository);

    void removeRepository(LocalRepository repository);
}
