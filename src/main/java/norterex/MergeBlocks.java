package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Computes block alignment for a three-way merge and reports the results
 * through a {@link MergeListener}.
 */
public final class MergeBlocks implements CancellableTask {
    /**
     * Shared with MergeSnapshotTask, which reads the model and the sink directly.
     */
    final ThreeWayMerge model;
    final SnapshotSink sink;
    private final MergeListener listener;
    private final DiffStrategy options;
    private final TextNormalizer comparator;

    /**
     * Stamps of the three panes, recorded at the start of each doMerge run and compared by
     * isStale.
     */
    private long leftStamp;
    private long ancestorStamp;
    private long rightStamp;

    public MergeBlocks(ThreeWayMerge model, SnapshotSink sink, MergeListener listener, DiffStrategy options, TextNormalizer comparator) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (sink == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (options == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (comparator == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        this.model = model;
        this.sink = sink;
        this.listener = listener;
        this.options = options;
        this.comparator = comparator;
    }

    /**
     * Fixed task name. Nothing here depends on its value.
     */
    public String getName() {
        return "Merge-Blocks";
    }

    /**
     * Entry point for the refresh task. A ProgressException from the merge steps ends the run
     * quietly, and no listener callback follows it.
     */
    public void execute(Cancellable monitor) {
        if (monitor == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        try {
            doMerge(monitor);
        } catch (ProgressException ignore) {
        }
    }

    /**
     * Returns true only while none of the three pane stamps has moved since doMerge recorded them.
     * MergeSnapshotTask checks it before taking a snapshot, so that a snapshot is taken only for
     * content that is still current.
     */
    boolean isStale() {
        long leftCurrent = model.getLeftSource().getStamp();
        long rightCurrent = model.getRightSource().getStamp();
        // The ancestor stamp comes from the output pane, matching what doMerge stores.
        long ancestorCurrent = model.getOutputSource().getStamp();
        return leftCurrent == leftStamp && rightCurrent == rightStamp && ancestorCurrent == ancestorStamp;
    }

    /**
     * Records the stamps, takes a snapshot of the panes, matches and aligns blocks for each side
     * against the output, and reports to the listener in two stages. The stamps must be set before
     * the snapshot runs, because the snapshot calls isStale.
     */
    private void doMerge(Cancellable monitor) throws ProgressException {
        leftStamp = model.getLeftSource().getStamp();
        rightStamp = model.getRightSource().getStamp();
        PaneContent outputSrc = model.getOutputSource();
        ancestorStamp = outputSrc.getStamp();
        // The snapshot task fills leftSeq, rightSeq and ancestorLines only when isStale passes.
        // Otherwise those fields stay null.
        MergeSnapshotTask snapshot = new MergeSnapshotTask(this, outputSrc);
        Fonts.profile(snapshot);
        TwoSidedLineSequence leftSeq = snapshot.leftSeq;
        TwoSidedLineSequence rightSeq = snapshot.rightSeq;
        // Null sequences mean the snapshot was skipped. The merge stops without notifying the
        // listener.
        if (leftSeq == null || rightSeq == null) {
            return;
        }
        // These collect the combined spans that matchBlocks builds over selected rows, one set per
        // side. They are passed on to alignBlocks.
        Set matchedLeft = new HashSet();
        Set matchedRight = new HashSet();
        // One checker serves every step, so a cancelled monitor aborts matching, alignment and
        // diffing alike.
        MergeCancelChecker cancelChecker = new MergeCancelChecker(this, monitor);
        List leftMatches = matchBlocks(leftSeq, matchedLeft, cancelChecker, snapshot.ancestorLines);
        List rightMatches = matchBlocks(rightSeq, matchedRight, cancelChecker, snapshot.ancestorLines);
        // onMatch always runs before alignment starts. Both sides' matches are complete at this
        // point.
        listener.onMatch(leftMatches, rightMatches, this);
        DiffStrategy options = this.options;

        // A single session is shared by the left and right alignment.
        SimilarityPredicate heuristic = options.createSession();

        List leftBlocks = BlockAligner.alignBlocks(leftSeq, leftMatches, matchedLeft, heuristic, cancelChecker);
        List rightBlocks = BlockAligner.alignBlocks(rightSeq, rightMatches, matchedRight, heuristic, cancelChecker);

        Map leftDiffs = CompareBlockBuilder.computeMatches(leftBlocks, leftSeq, options, cancelChecker);
        Map rightDiffs = CompareBlockBuilder.computeMatches(rightBlocks, rightSeq, options, cancelChecker);
        listener.onAlign(leftBlocks, rightBlocks, leftDiffs, rightDiffs, this);
    }

    /**
     * Pairs a pane's line ids and text with the output pane's, so side A is the source and side B
     * is the output. Each call reads the output pane's current state.
     */
    TwoSidedLineSequence buildSequence(PaneContent source) {
        if (source == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        PaneContent output = model.getOutputSource();
        int[] sourceIds = source.getLineIds();
        int[] outputIds = output.getLineIds();
        String[] sourceLines = source.getLines();
        String[] outputLines = output.getLines();
        return new TwoSidedLineSequence(sourceIds, outputIds, sourceLines, outputLines);
    }

    // Spans that overlap a run of selected rows are joined into a single span.
    private List matchBlocks(TwoSidedLineSequence sequence, Set matched, DiffCancellationCheck checker, List conflictRows) throws ProgressException {
        if (sequence == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (matched == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (checker == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (conflictRows == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        DiffBlockBuilder builder = new DiffBlockBuilder(sequence, comparator, checker);
        List alignments = builder.build();
        // With no spans at all, the empty list from the builder is returned as is.
        if (alignments.isEmpty()) {
            return alignments;
        }
        int idx = 0;
        int selRow = 0;
        List result = new ArrayList();
        while (true) {
            // Finds the next selected row at or after selRow; changeRow stays -1 when no row
            // after it is selected.
            int changeRow = -1;
            while (selRow < sequence.getLengthB()) {
                // conflictRows is indexed by B-side row, so it needs at least getLengthB()
                // entries.
                ConflictRow row = (ConflictRow) conflictRows.get(selRow);
                if (row.isSelected()) {
                    changeRow = selRow;
                    break;
                }
                selRow++;
            }
            // Copies every span that ends before the selected row. Once changeRow is -1, all
            // remaining spans are copied.
            while (idx < alignments.size() && (changeRow == -1 || ((SequenceSpan) alignments.get(idx)).getEndB() < changeRow)) {
                SequenceSpan block = (SequenceSpan) alignments.get(idx);
                result.add(block);
                idx++;
            }
            if (changeRow == -1 || idx == alignments.size()) {
                break;
            }
            // Extends over the contiguous run of selected rows. changeEnd is the last selected row
            // of the run.
            int changeEnd = changeRow;
            while (selRow < sequence.getLengthB()) {
                ConflictRow row = (ConflictRow) conflictRows.get(selRow);
                if (!row.isSelected()) {
                    break;
                }
                changeEnd = selRow;
                selRow++;
            }
            int mergeFrom = idx;
            SequenceSpan block = (SequenceSpan) alignments.get(idx);
            int startA = block.getStartA();
            int startB = block.getStartB();
            // Takes in every span that starts within the run. For example, spans with startB 3, 6
            // and 12 against a run over rows 4..8 take in the first two, because 3 and 6 are not
            // greater than 8.
            while (idx < alignments.size()) {
                block = (SequenceSpan) alignments.get(idx);
                if (block.getStartB() > changeEnd) {
                    break;
                }
                idx++;
            }
            // If no span started inside the run, the single span at mergeFrom is replaced on its
            // own by a copy that carries the false flag.
            int mergeTo = idx > mergeFrom ? idx - 1 : idx;
            block = (SequenceSpan) alignments.get(mergeTo);
            int endA = block.getEndA();
            int endB = block.getEndB();
            block = new SequenceSpan(startA, endA, startB, endB, false);
            result.add(block);
            matched.add(block);
            // Continues after the last span that was folded in.
            idx = mergeTo + 1;
        }
        return result;
    }

    /**
     * Copies the rows of the pane's lines in order, whose selection matchBlocks reads.
     * Guard.requireNonNull is applied to every row.
     */
    static List readLines(PaneContent source) {
        List lines = new ArrayList();
        for (int i = 0; i < source.getLineCount(); i++) {
            lines.add(Guard.requireNonNull(source.getItem(i)));
        }
        return lines;
    }
}
