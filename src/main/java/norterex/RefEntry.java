package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A branch of a repository with the branch it tracks, as the branch configuration gives it.
 */
public final class RefEntry implements RefHolder, RefLookup {
    @NotNull
    private final NodeCacheView branch;
    @Nullable
    private final NodeCacheView trackedBranch;

    public RefEntry(@NotNull NodeCacheView branch, @Nullable NodeCacheView trackedBranch) {
        if (branch == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.branch = branch;
        this.trackedBranch = trackedBranch;
    }

    /**
     * The branch itself.
     */
    @NotNull
    public NodeCacheView getRefName() {
        return branch;
    }

    /**
     * The branch tracked, or null when the branch tracks none.
     */
    @Nullable
    public NodeCacheView getTrackedBranch() {
        return trackedBranch;
    }

    /**
     * getNode, getRef and getTrackedBranch all return the tracked branch; getRefName gives the
     * branch itself.
     */
    @Nullable
    public NodeCacheView getNode() {
        return trackedBranch;
    }

    /**
     * The upstream of the branch, the same as the tracked branch.
     */
    @Nullable
    public NodeCacheView getRef() {
        return trackedBranch;
    }

    @Override
    public String toString() {
        // The branch's text, then " -> " and the tracked branch's text when there is one.
        return branch + (trackedBranch != null ? " -> " + trackedBranch : "");
    }
}
