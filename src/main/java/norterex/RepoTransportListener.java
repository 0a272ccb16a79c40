package norterex;

/**
 * Is told before Git runs for a repository, so that the Git executable can be verified first; a
 * failed verification cancels the operation.
 */
public interface RepoTransportListener {
    /**
     * Throwing the exception stops the Git operation before it runs.
     */
    void handleRepository(RepositorySettings settings) throws OperationCancelledException;
}
