package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Passes diff results for one MergeEngine back to the SWT thread.
 */
class MergeResultListener implements MergeListener {

    final DiffOptions model;

    final MergeEngine owner;

    MergeResultListener(final MergeEngine owner, final DiffOptions model) {

        this.owner = owner;
        this.model = model;

    }

    /**
     * A plain match carries no inline fragments; passing nulls makes computeDiff disable the
     * sources.
     */
    public void onMatch(final List leftBlocks, final List rightBlocks, final MergeBlocks task) {

        onAlign(leftBlocks, rightBlocks, null, null, task);

    }

    public void onAlign(final List leftBlocks, final List rightBlocks, @Nullable final Map leftFragments, @Nullable final Map rightFragments, final MergeBlocks task) {

        synchronized (this) {

            // Identity check: results from a task that update has since replaced are dropped.
            if (owner.currentDiff != task) {

                return;

            }

        }

        // Handed to the SWT thread because computeDiff asserts it runs there.
        Fonts.runInSwtThread(new MergeResultTask(this, task, leftBlocks, rightBlocks, leftFragments, rightFragments));

    }

}
