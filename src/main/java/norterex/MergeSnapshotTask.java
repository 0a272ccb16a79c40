package norterex;

import java.util.List;

/**
 * Captures consistent inputs for a merge run. It runs through Fonts.profile and leaves its result
 * fields null when the stamps no longer match.
 */
class MergeSnapshotTask implements Runnable {
    final PaneContent snapshot;
    TwoSidedLineSequence leftSeq;
    TwoSidedLineSequence rightSeq;
    List ancestorLines;
    final MergeBlocks owner;

    MergeSnapshotTask(MergeBlocks owner, PaneContent snapshot) {
        this.owner = owner;
        this.snapshot = snapshot;
    }

    public void run() {
        if (!owner.isStale()) {
            return;
        }
        // Hands the output pane to the sink before the sequences are read. finish() follows only
        // after all three reads have succeeded.
        owner.sink.accept(snapshot, snapshot);
        PaneContent leftSource = owner.model.getLeftSource();
        PaneContent rightSource = owner.model.getRightSource();
        leftSeq = owner.buildSequence(leftSource);
        rightSeq = owner.buildSequence(rightSource);
        ancestorLines = MergeBlocks.readLines(owner.model.getOutputSource());
        owner.sink.finish();
    }
}
