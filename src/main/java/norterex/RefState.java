package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The state a Git ref is linked with in an SVN mirror: the commit it stood at and the SVN
 * revision that commit was made from. States are equal when both are.
 */
public final class RefState {
    @NotNull
    private final ObjectKey commit;
    private final long revision;

    public RefState(@NotNull ObjectKey commit, long revision) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.commit = commit;
        this.revision = revision;
    }

    @NotNull
    public ObjectKey getCommit() {
        return commit;
    }

    public long getRevision() {
        return revision;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RefState)) {
            return false;
        }
        RefState other = (RefState) o;
        return revision == other.revision && commit.equals(other.commit);
    }

    @Override
    public int hashCode() {
        // Folds both halves of the revision in the way Long.hashCode does, so revisions differing
        // only in their high bits still change the hash; equals uses the same two fields.
        return 31 * commit.hashCode() + (int) (revision ^ (revision >>> 32));
    }

    @Override
    public String toString() {
        return commit + "@" + revision;
    }
}
