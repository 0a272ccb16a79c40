package norterex;

/**
 * An implementation of the divide-and-conquer approach for diff-ing two sequences.
 */
public class Differ {

    /**
     * Sequences to compare.
     */
    private final Sequence sequence;

    /**
     * Receiver of the common ranges.
     */
    private final DiffListener emitter;

    /**
     * The bisection algorithm instance to compute the
     * middle snake.
     */
    private final Bisector splitter;

    /**
     * Constructor.
     *
     * @param sequence  the sequence
     * @param emitter   handler for emitting lines
     * @param threshold lower bound of splitting
     */
    public Differ(final Sequence sequence, final DiffListener emitter, final int threshold) {
        // Threshold must be at least 2 for the bisector.
        Assertions.check(threshold >= 2);

        this.sequence = sequence;
        this.emitter = emitter;

        this.splitter = new Bisector(sequence.getLengthA(), sequence.getLengthB(), threshold);
    }

    /**
     * Compute the difference between both files.
     */
    public void compare() throws ProgressException {
        // Starts from a state covering the whole of both sequences.
        compareRange(new DiffState(sequence));
    }


    /**
     * Calculate the difference between both files.
     *
     * @param range contains the range mapping to the original files
     */
    private void compareRange(final DiffState range) throws ProgressException {
        int sourceCount1 = range.length1();
        int sourceCount2 = range.length2();

        // Early abort
        if (sourceCount1 < 1 || sourceCount2 < 1) return;

        // I. No difference: emit the whole range as common
        final int dCost = splitter.computeDiff(range);
        // A cost of zero means the whole range is equal, so it is emitted as common in one piece.
        if (dCost <= 0) {
            emitRange(range, 1, sourceCount1, 1, sourceCount2);
            return;
        }

        final int splitIndex1 = splitter.getBox().getMinX();
        final int splitIndex2 = splitter.getBox().getMinY();
        final int snakeLength = splitter.getBox().getMaxX();
        final int nextIndex = splitter.getBox().getMaxY();

        // II. A single difference: emit the common parts around it
        if (dCost == 1) {
            // With cost 1 the lengths differ by exactly one; any other shape triggers the check
            // below.
            if (sourceCount2 == sourceCount1 + 1) {
                emitRange(range, 1, splitIndex1, 1, splitIndex2 - 1);
                emitRange(range, splitIndex1 + 1, snakeLength, splitIndex2 + 1, nextIndex);
            } else if (sourceCount1 == sourceCount2 + 1) {
                emitRange(range, 1, splitIndex1 - 1, 1, splitIndex2);
                emitRange(range, splitIndex1 + 1, snakeLength, splitIndex2 + 1, nextIndex);
            } else {
                // Cannot happen
                Assertions.check(false);
            }
            return;
        }

        // III. Recurse before and after the middle snake and emit the snake itself:
        int baseStart1 = range.getStart1();
        int baseEnd1 = range.getEnd1();
        int baseStart2 = range.getStart2();
        int baseEnd2 = range.getEnd2();

        // The same state object is narrowed for each recursion and restored afterwards.
        try {
            range.setRange(baseStart1, baseStart1 + splitIndex1 - 1, baseStart2, baseStart2 + splitIndex2 - 1);
            compareRange(range);

            // The snake is emitted relative to the full range, so the range is restored before
            // emitting.
            range.setRange(baseStart1, baseEnd1, baseStart2, baseEnd2);
            emitRange(range, splitIndex1 + 1, snakeLength, splitIndex2 + 1, nextIndex);
            // The second half starts right after the snake on each side.
            range.setRange(baseStart1 + snakeLength - 1 + 1, baseEnd1, baseStart2 + nextIndex - 1 + 1, baseEnd2);

            compareRange(range);
        }
        finally {
            // restore range before leaving the method body:
            range.setRange(baseStart1, baseEnd1, baseStart2, baseEnd2);
        }
    }


    /**
     * Emit the given range as a common fragment.
     *
     * start1/end1/start2/end2 are subsequence offsets and always
     * relative to the currently handled image.
     *
     * @param delta  reference to the state object during hunk computation
     * @param start1 start offset in the first image
     * @param end1   end offset in the first image
     * @param start2 start offset in the second image
     * @param end2   end offset in the second image
     */
    private void emitRange(final DiffState delta, final int start1, final int end1, final int start2, final int end2) throws ProgressException {
        // A common range must have equal length on both sides.
        Assertions.check((end1 - start1) == (end2 - start2));

        // Empty ranges are not emitted.
        if (start1 > end1 || start2 > end2) return;

        // Double check for eq content:
        for (int n = 0; n < (end1 - start1); n++) {
            Assertions.check(delta.isEqual(start1 + n, start2 + n));
        }

        // Offsets are 1-based within the range; the listener gets 0-based absolute indices, e.g.
        // range start 10, offset 1 gives 9.
        int absStart1 = delta.getStart1() + start1 - 1;
        int absEnd1 = delta.getStart1() + end1 - 1;
        int absStart2 = delta.getStart2() + start2 - 1;
        int absEnd2 = delta.getStart2() + end2 - 1;

        emitter.onCommon(absStart1 - 1, absEnd1 - 1, absStart2 - 1, absEnd2 - 1);
    }
}
