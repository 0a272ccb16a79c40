package norterex;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * One stash as read from the stash reflog: its position in the list and its commit.
 */
public final class StashInfo {
    private final int index;
    @NotNull
    private final RevCommit commit;

    /**
     * The index is not checked. StashList passes 0 for the newest stash and counts up.
     */
    public StashInfo(int index, @NotNull RevCommit commit) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.index = index;
        this.commit = commit;
    }

    /**
     * The name git gives the stash, "stash@{0}" for the newest one.
     */
    @NotNull
    public String getName() {
        // The index is the position in the list that was read, for example index 2 gives
        // "stash@{2}".
        return "stash@{" + index + "}";
    }

    /**
     * The stash commit, whose message tells the stash.
     */
    @NotNull
    public RevCommit getCommit() {
        return commit;
    }

    @Override
    public String toString() {
        return getName();
    }
}
