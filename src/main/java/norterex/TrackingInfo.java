package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tracking of a local branch: the remote-tracking branch it tracks, or null when it tracks
 * none or only a local branch.
 */
public final class TrackingInfo {
    @NotNull
    private final NodeCacheView branch;
    @Nullable
    private final NodeCacheView remoteBranch;

    public TrackingInfo(@NotNull NodeCacheView branch, @Nullable NodeCacheView remoteBranch) {
        // Checked at run time as well, since the annotation alone does not stop a null.
        if (branch == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.branch = branch;
        this.remoteBranch = remoteBranch;
    }

    @NotNull
    public NodeCacheView getBranch() {
        return branch;
    }

    @Nullable
    public NodeCacheView getRemoteBranch() {
        return remoteBranch;
    }

    @Override
    public String toString() {
        // A missing remote branch adds nothing rather than printing "null".
        return branch + (remoteBranch != null ? " -> " + remoteBranch : "");
    }
}
