package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Anchor for a stash commit selected in the branch list, together with the commit the stash was
 * made on.
 */
public final class RemoteCommitNode implements Anchor {
    private final CommitId commit;
    @Nullable
    private final CommitId parent;

    RemoteCommitNode(@NotNull CommitId commit, @Nullable CommitId parent) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.commit = commit;
        this.parent = parent;
    }

    @NotNull
    public CommitId getCommit() {
        return commit;
    }

    /**
     * The commit the stash was made on; null for a commit without parents.
     */
    @Nullable
    public CommitId getParent() {
        return parent;
    }

    public String getSortKey() {
        // Sorted by the full commit name.
        return commit.getName();
    }

    public String getLabel(boolean includeRemote) {
        // The first seven characters of the commit name, or the whole name when it is shorter.
        return commit.getName().substring(0, Math.min(7, commit.getName().length()));
    }

    public String getUrl() {
        return "commit://" + commit.getName();
    }

    @Override
    public String toString() {
        return getUrl();
    }

    /**
     * Identity is the commit alone.
     */
    @Override
    public int hashCode() {
        return commit.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // getClass rather than instanceof, so only exact RemoteCommitNode instances compare equal.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        // The parent is left out, so two nodes for one commit are equal whatever parents they
        // carry.
        return Equality.equal(commit, ((RemoteCommitNode) obj).commit);
    }
}
