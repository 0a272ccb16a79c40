package norterex;

import java.util.EnumSet;

import org.jetbrains.annotations.NotNull;

/**
 * The Commit action of the changes view.
 */
final class CommitAction2 {

    private CommitAction2() {
    }

    /**
     * Which scanned files the commit offers: those with staged additions, modifications or
     * removals, and those modified, missing or untracked in the working tree.
     */
    @NotNull
    static ModifiedFileFilter createStateFilter() {
        return new PathPairFilter(EnumSet.of(IndexStatus.ADDED, IndexStatus.MODIFIED, IndexStatus.REMOVED),
                                  EnumSet.of(WorkingTreeState.MODIFIED, WorkingTreeState.MISSING, WorkingTreeState.UNTRACKED),
                                  false);
    }
}
