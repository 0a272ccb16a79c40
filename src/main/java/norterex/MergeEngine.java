package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the three-pane merge model. Diff computation is scheduled off the SWT thread, and results
 * come back through MergeResultListener.
 */
public final class MergeEngine {

    @NotNull
    private final ThreeWayMerge sides;

    @NotNull
    private final TaskSink updateQueue;

    @NotNull
    private final MergeHighlighter highlighter;

    @NotNull
    private final Runnable onComplete;

    /**
     * Identity of the latest scheduled task. MergeResultListener drops results whose task is no
     * longer this one.
     */
    @Nullable
    MergeBlocks currentDiff;

    /**
     * The blocks of the last comparison that was applied to the panes.
     */
    @NotNull
    private List blocks = new ArrayList();

    public MergeEngine(@NotNull final ThreeWayMerge sides, @NotNull final MergeHighlighter highlighter, @NotNull final DiffOptions diffModel, @NotNull final Runnable completion, @NotNull final ProcessListener listener) {

        this.sides = sides;
        this.highlighter = highlighter;
        this.onComplete = completion;

        updateQueue = new TaskScheduler(listener);

    }

    /**
     * Must run on the SWT thread. If any of left, right or output is unset, everything is rebuilt
     * from empty block lists instead of scheduling work.
     */
    public void update(final DiffOptions model) {

        Fonts.checkSwtThread();

        synchronized (this) {

            if (!(sides.isLeftSet() && sides.isRightSet() && sides.isOutputSet())) {

                computeDiff(new ArrayList<>(), new ArrayList<>(), null, null, model);

                return;

            }

            final boolean synchronize = model.getSynchronizeScrolling();
            final DiffStrategy strategy = model.getMode().strategyFor(synchronize);

            final MergeResultListener listener = new MergeResultListener(this, model);

            // Replacing currentDiff makes results from any earlier task stale before the new one
            // is scheduled.
            currentDiff = new MergeBlocks(sides, highlighter, listener, strategy, new TextNormalizer(model.getIgnoreWhitespace(), model.getIgnoreWhitespace(), model.getIgnoreCase()));

        }

        updateQueue.schedule(currentDiff);

    }

    /**
     * The merged blocks of the last comparison, in the order of the rows; must run on the SWT
     * thread.
     */
    @NotNull
    public List getBlocks() {
        return this.blocks;
    }

    public synchronized void cancel() {

        updateQueue.cancel();

    }

    /**
     * Must run on the SWT thread. Rebuilds all three panes from scratch: each chunk gets one
     * output MergeNode plus a ChangeNode per side, linked both ways, and the rows between chunks
     * get EQUAL nodes.
     */
    public void computeDiff(final List leftBlocks, final List rightBlocks, @Nullable final Map fragments1, @Nullable final Map fragments2, final DiffOptions model) {

        Fonts.checkSwtThread();

        final MergeDiffSide left = sides.getLeftNode();
        final MergeDiffSide right = sides.getRightNode();
        final MergeDiffSide output = sides.getOutputNode();

        final ListDelegate leftSource = sides.getLeftSource();
        final ListDelegate rightSource = sides.getRightSource();
        final ListDelegate outputSource = sides.getOutputSource();

        left.clear();
        right.clear();
        output.clear();

        final List blocks = RangeMerger.merge(leftBlocks, rightBlocks);
        this.blocks = blocks;

        // -1 means no row of that side has been consumed yet, so the first gap starts at row 0.
        int lastIndex1 = -1;
        int lastIndex2 = -1;
        int lastIndex3 = -1;

        final LineRangeComparator lineRangeComparator = new LineRangeComparator(leftSource, rightSource, model);

        for (final MergeChunk diffBlock : (List<MergeChunk>) blocks) {

            final int startLeft = diffBlock.getLeftRange().start;
            final int endLeft = diffBlock.getLeftRange().end;
            final int startRight = diffBlock.getRightRange().start;
            final int endRight = diffBlock.getRightRange().end;
            final int startOutput = diffBlock.getBaseRange().start;
            final int endOutput = diffBlock.getBaseRange().end;

            // Covers the unchanged rows before this chunk. Example: lastIndex1 = 4 and startLeft =
            // 8 give rows 5..7 an EQUAL node.
            fillEqualGap(sides, startLeft, startOutput, startRight, lastIndex1, lastIndex3, lastIndex2, leftSource, outputSource, rightSource);

            final boolean rangesEqual = lineRangeComparator.sameLines(diffBlock.getLeftRange(), diffBlock.getRightRange());

            final boolean bothApplied = diffBlock.isLeftApplied() && diffBlock.isRightApplied();

            // Treated as resolved only when both sides changed the block and their lines compare
            // equal; otherwise both applied means CONFLICTED.
            final boolean resolved = bothApplied && rangesEqual;

            final MergeNode node = new MergeNode(output, stateOf(diffBlock, resolved));

            for (int i = startOutput; i <= endOutput; ++i) {

                ((ConflictRow) Guard.requireNonNull(outputSource.getItem(i))).setNode(node);

            }

            lastIndex3 = endOutput;

            final ChangeNode left_ = new ChangeNode(left, stateForSide(diffBlock, true, resolved));

            left_.setNode(node);

            for (int i = startLeft; i <= endLeft; ++i) {

                ((ConflictRow) Guard.requireNonNull(leftSource.getItem(i))).setNode(left_);

            }

            lastIndex1 = endLeft;

            final ChangeNode right_ = new ChangeNode(right, stateForSide(diffBlock, false, resolved));

            right_.setNode(node);

            for (int i = startRight; i <= endRight; ++i) {

                ((ConflictRow) Guard.requireNonNull(rightSource.getItem(i))).setNode(right_);

            }

            lastIndex2 = endRight;

            node.setSides(left_, right_);

            // Inclusive ranges, so an empty range such as 5..4 has size 0.
            final int leftRangeSize = endLeft - startLeft + 1;
            final int rightRangeSize = endRight - startRight + 1;
            final int outputRangeSize = endOutput - startOutput + 1;

            // Inline fragments are used only when the map exists and both ranges have the same
            // line count; otherwise inline ranges are cleared.
            if (fragments1 != null && leftRangeSize == outputRangeSize)
                DiffController.applyInlineRanges(startLeft, startOutput, leftRangeSize, outputRangeSize, fragments1, leftSource, outputSource);
            else
                DiffController.clearLineRanges(startLeft, startOutput, leftRangeSize, outputRangeSize, leftSource, outputSource);

            if (fragments2 != null && rightRangeSize == outputRangeSize)
                DiffController.applyInlineRanges(startRight, startOutput, rightRangeSize, outputRangeSize, fragments2, rightSource, outputSource);
            else
                DiffController.clearLineRanges(startRight, startOutput, rightRangeSize, outputRangeSize, rightSource, outputSource);

            // When both sides changed the block, the output rows carry no inline changes.
            if (bothApplied) {

                for (int i = startOutput; i <= endOutput; ++i) {

                    ((ConflictRow) Guard.requireNonNull(outputSource.getItem(i))).setSegments(null);

                }

            }

        }

        // Final gap from the last chunk to the end of each source.
        fillEqualGap(sides, leftSource.size(), outputSource.size(), rightSource.size(), lastIndex1, lastIndex3, lastIndex2, leftSource, outputSource, rightSource);

        // The sources are enabled only for results carrying both fragment maps; onMatch results
        // pass null and leave them disabled.
        final boolean enabled = fragments1 != null && fragments2 != null;

        leftSource.setEnabled(enabled);
        rightSource.setEnabled(enabled);
        outputSource.setEnabled(enabled);

        onComplete.run();

    }

    /**
     * Assigns EQUAL nodes to the rows between the last consumed index and the start index on each
     * side. Rows that are null are skipped.
     */
    private static void fillEqualGap(final ThreeWayMerge sides, final int startLeft, final int startOutput, final int startRight, final int lastIndex1, final int lastIndex3, final int lastIndex2, final ListDelegate leftSource, final ListDelegate outputSource, final ListDelegate rightSource) {

        // Nothing is created when no side has a gap.
        if (startLeft > lastIndex1 + 1 || startRight > lastIndex2 + 1 || startOutput > lastIndex3 + 1) {

            final MergeDiffSide left = sides.getLeftNode();
            final MergeDiffSide right = sides.getRightNode();
            final MergeDiffSide output = sides.getOutputNode();

            final MergeNode node = new MergeNode(output, DiffStatus.EQUAL);

            for (int i = lastIndex3 + 1; i < startOutput; ++i) {

                final ConflictRow fillerRow = (ConflictRow) outputSource.getItem(i);

                if (fillerRow != null) {

                    fillerRow.setNode(node);
                    fillerRow.setSegments(null);

                }

            }

            final ChangeNode left_ = new ChangeNode(left, DiffStatus.EQUAL);

            for (int i = lastIndex1 + 1; i < startLeft; ++i) {

                final ConflictRow fillerRow = (ConflictRow) leftSource.getItem(i);

                if (fillerRow != null) {

                    fillerRow.setNode(left_);
                    fillerRow.setSegments(null);

                }

            }

            final ChangeNode right_ = new ChangeNode(right, DiffStatus.EQUAL);

            for (int i = lastIndex2 + 1; i < startRight; ++i) {

                final ConflictRow fillerRow = (ConflictRow) rightSource.getItem(i);

                if (fillerRow != null) {

                    fillerRow.setNode(right_);
                    fillerRow.setSegments(null);

                }

            }

            node.setSides(left_, right_);
            left_.setNode(node);
            right_.setNode(node);

        }

    }

    /**
     * Both sides applied with equal lines gives the left side's status, both applied with
     * differing lines gives CONFLICTED, one side applied gives that side's status, and none gives
     * EQUAL.
     */
    private static DiffStatus stateOf(final MergeChunk diffBlock, final boolean rangesEqual) {

        if (diffBlock.isLeftApplied() && diffBlock.isRightApplied()) {
            if (rangesEqual) {
                return computeState(diffBlock, true);
            }

            return DiffStatus.CONFLICTED;
        } else if (diffBlock.isLeftApplied()) return computeState(diffBlock, true);
        else if (diffBlock.isRightApplied()) return computeState(diffBlock, false);
        else return DiffStatus.EQUAL;
    }

    /**
     * A side that did not change the block shows EQUAL. Otherwise stateOf cannot return EQUAL
     * here, so invertState never throws on this path.
     */
    private static DiffStatus stateForSide(final MergeChunk diffBlock, final boolean left, final boolean rangesEqual) {

        if ((left ? !diffBlock.isLeftApplied() : !diffBlock.isRightApplied())) {

            return DiffStatus.EQUAL;

        } else {
            return invertState(stateOf(diffBlock, rangesEqual));
        }

    }

    /**
     * An empty side range (start > end, for example 5..4) means ADDED. An empty base range means
     * REMOVED. Otherwise the status is CHANGED.
     */
    private static DiffStatus computeState(final MergeChunk diffBlock, final boolean left) {

        final LineRange range = left ? diffBlock.getLeftRange() : diffBlock.getRightRange();

        final LineRange base = diffBlock.getBaseRange();

        if (range.start > range.end) return DiffStatus.ADDED;
        else if (base.start > base.end) return DiffStatus.REMOVED;
        else return DiffStatus.CHANGED;
    }

    /**
     * Swaps ADDED and REMOVED to get the side pane's view of the output status; EQUAL is rejected.
     */
    private static DiffStatus invertState(final DiffStatus state) {

        if (state.isAdded()) return DiffStatus.REMOVED;
        else if (state.canMoveBack()) return DiffStatus.ADDED;
        else if (state.isChanged()) return DiffStatus.CHANGED;
        else if (state.isConflicted()) return DiffStatus.CONFLICTED;
        else throw new CheckFailedException();

    }

}
