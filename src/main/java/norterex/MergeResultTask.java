package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Runs on the SWT thread and feeds one task's blocks and fragments into MergeEngine.computeDiff.
 */
class MergeResultTask implements Runnable {

    final MergeBlocks diff;
    final List leftBlocks;
    final List rightBlocks;
    @Nullable
    final Map leftMap;
    @Nullable
    final Map rightMap;

    final MergeResultListener owner;

    MergeResultTask(final MergeResultListener owner, final MergeBlocks diff, final List leftBlocks, final List rightBlocks, @Nullable final Map leftMap, @Nullable final Map rightMap) {

        this.owner = owner;
        this.diff = diff;
        this.leftBlocks = leftBlocks;
        this.rightBlocks = rightBlocks;
        this.leftMap = leftMap;
        this.rightMap = rightMap;

    }

    public void run() {

        // The results are applied only when diff.isStale() returns true; otherwise the task does
        // nothing.
        if (!diff.isStale()) {

            return;

        }

        owner.owner.computeDiff(leftBlocks, rightBlocks, leftMap, rightMap, owner.model);

    }

}
