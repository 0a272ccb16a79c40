package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A resolved Git ref: its name, the ref it leads to (itself, or the target of a symbolic ref) and
 * the commit it points at. Entries are equal when name, target and commit are.
 */
public abstract class GitRef implements ResolvedRef {
    @NotNull
    private final CommitId commit;
    @NotNull
    private final NodeCacheView name;
    @Nullable
    private final NodeCacheView leaf;

    protected GitRef(@NotNull CommitId commit, @NotNull NodeCacheView name, @Nullable NodeCacheView leaf) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (name == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.commit = commit;
        this.name = name;
        this.leaf = leaf;
    }

    /**
     * The commit the ref points at.
     */
    @NotNull
    public CommitId getCommit() {
        return commit;
    }

    /**
     * getTarget, getCommitId and getId all return the same commit as getCommit.
     */
    @NotNull
    public CommitId getTarget() {
        return commit;
    }

    @NotNull
    public CommitId getCommitId() {
        return commit;
    }

    @NotNull
    public CommitId getId() {
        return commit;
    }

    /**
     * The ref's own name.
     */
    @NotNull
    public NodeCacheView getNode() {
        return name;
    }

    /**
     * getName and getRef return the same name as getNode.
     */
    @NotNull
    public NodeCacheView getName() {
        return name;
    }

    @NotNull
    public NodeCacheView getRef() {
        return name;
    }

    /**
     * The ref this one leads to: the target of a symbolic ref, else the ref itself; null when it
     * is not known.
     */
    @Nullable
    public NodeCacheView getLabel() {
        return leaf;
    }

    /**
     * The name as the log graph keys its refs.
     */
    @NotNull
    public CommitRefInfo getNodeId() {
        return CommitRefInfo.of(name);
    }

    @NotNull
    public NodeCacheView getRefName() {
        // A new view built from the full name, not the name object itself.
        return NodeCacheView.of(name.getFullName());
    }

    @Override
    public boolean equals(Object o) {
        // Exact class match: instances of two different subclasses are never equal, even with the
        // same fields.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        GitRef other = (GitRef) o;
        return commit.equals(other.commit) && name.equals(other.name) && java.util.Objects.equals(leaf, other.leaf);
    }

    @Override
    public int hashCode() {
        // The leaf is left out of the hash. Equal refs still hash alike, since equals compares
        // name and commit too.
        return name.hashCode() * 31 + commit.hashCode();
    }

    @Override
    public String toString() {
        return name + "=" + commit;
    }
}
