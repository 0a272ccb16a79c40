package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A local branch with its remote and, optionally, the branch it tracks.
 */
final class TrackingBranchPair {
    private final RemoteUrlEntry remote;
    private final NodeCacheView currentBranch;
    private final NodeCacheView trackedBranch;

    public TrackingBranchPair(@NotNull RemoteUrlEntry remote, @NotNull NodeCacheView currentBranch, @Nullable NodeCacheView trackedBranch) {

        if (remote == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (currentBranch == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            this.remote = remote;
            this.currentBranch = currentBranch;
            this.trackedBranch = trackedBranch;
            // Invariant: the tracked branch may be null only when the remote's URL entry is
            // tracking. A null URL entry also fails.
            Guard.require(trackedBranch != null || ((RemoteBranchState)Guard.requireNonNull(remote.getUrlEntry())).isTracking());
        }
    }

    @Override
    public String toString() {
        return this.remote + ";current-branch=" + this.currentBranch + ";tracked-branch=" + this.trackedBranch;
    }

    @NotNull
    public RemoteUrlEntry getRemote() {
        return this.remote;
    }

    @NotNull
    public NodeCacheView getCurrentBranch() {
        return this.currentBranch;
    }

    /**
     * Null only when the remote itself is tracking.
     */
    @Nullable
    public NodeCacheView getTrackedBranch() {
        return this.trackedBranch;
    }
}
