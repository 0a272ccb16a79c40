package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Node container for one merge pane; MergeEngine.computeDiff clears and refills it on every
 * recompute.
 */
public final class MergeDiffSide extends ChangeList {

    public MergeDiffSide(@NotNull final ThreeWayMerge merge) {

    }

}
