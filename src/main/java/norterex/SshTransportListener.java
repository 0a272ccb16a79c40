package norterex;

/**
 * Is told before hg runs for a project, so that the Mercurial executable can be verified first; a
 * failed verification cancels the operation.
 */
public interface SshTransportListener {
    /**
     * Throwing OperationCancelledException stops the hg run for this project.
     */
    void handleProject(HgExecutable settings) throws OperationCancelledException;
}
