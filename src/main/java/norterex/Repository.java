package norterex;

/**
 * The repository of a repository entry, as the tree shows it: validity, head state, current
 * branch, svn revision and remotes.
 */
public interface Repository extends RepoFile {
    RootValidity getValidity();

    boolean isDetached();

    HgOperationState getState();

    Branch getBranch();

    CommitId getRevision();

    /**
     * The numeric svn revision, kept alongside the commit id that getRevision gives.
     */
    long getRevisionNumber();

    Remotes getRemotes();
}
