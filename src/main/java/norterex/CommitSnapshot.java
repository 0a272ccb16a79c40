package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit of a repository, fixed at the time it is taken: later moves of the ref it was taken
 * from do not change it.
 */
public final class CommitSnapshot {
    @NotNull
    private final GitSvnRepository repository;
    @NotNull
    private final ObjectKey commitId;

    public CommitSnapshot(@NotNull GitSvnRepository repository, @NotNull ObjectKey commitId) {
        // The annotations alone do not stop a null at run time, so the constructor refuses one.
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (commitId == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.repository = repository;
        this.commitId = commitId;
    }

    @NotNull
    public GitSvnRepository getRepository() {
        return repository;
    }

    @NotNull
    public ObjectKey getCommitId() {
        return commitId;
    }

    @Override
    public String toString() {
        // Only the commit id shows; the repository is left out of the text.
        return "snapshot " + commitId;
    }
}
