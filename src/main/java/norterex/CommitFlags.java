package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The flags that the user sets on pending commits, by commit id, for the time the program runs.
 */
final class CommitFlags {
    /**
     * Holds the id text of each flagged commit for every caller. setFlagged locks on the set while
     * changing it.
     */
    private static final Set flaggedIds = new HashSet();

    private CommitFlags() {
    }

    /**
     * Whether the flag can be set or cleared: some selected pending commit has an id.
     */
    public static boolean canToggle(@Nullable BranchSelection pending) {
        if (pending == null) {
            return false;
        }
        for (Iterator i = pending.getSelectedBranches().iterator(); i.hasNext(); ) {
            if (idOf(i.next()) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets or clears the flag on the selected pending commits and tells the window's followers.
     */
    public static void setFlagged(@Nullable BranchSelection pending, boolean flagged, @NotNull Tracker tracker) {
        if (pending == null) {
            return;
        }
        synchronized (flaggedIds) {
            for (Iterator i = pending.getSelectedBranches().iterator(); i.hasNext(); ) {
                CommitId id = idOf(i.next());
                if (id == null) {
                    continue;
                }
                if (flagged) {
                    // Adding an id that is already flagged, or removing one that is not, leaves
                    // the set unchanged.
                    flaggedIds.add(id.getValue());
                } else {
                    flaggedIds.remove(id.getValue());
                }
            }
        }
        // Followers are told once per call, after the lock is released, even when no selected item
        // had an id.
        tracker.notifyChanged();
    }

    @Nullable
    private static CommitId idOf(Object item) {
        if (item instanceof BranchInfo) {
            return ((BranchInfo) item).getCommitId();
        }
        if (item instanceof CommitTarget) {
            return ((CommitTarget) item).getCommit();
        }
        return null;
    }
}
