package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs a Myers diff over a range, using similarity instead of equality to match lines.
 */
final class SimilarityMyersDiff implements RangeDiffStrategy {
    private final SimilarityPredicate similarity;
    private final DiffCancellationCheck context;

    public SimilarityMyersDiff(SimilarityPredicate similarity, DiffCancellationCheck context) {
        this.similarity = similarity;
        this.context = context;
    }

    /**
     * Only small ranges qualify: the product of both line counts must not exceed 50, e.g. 7 by 7
     * is 49 and fits, 8 by 7 is 56 and does not.
     */
    public boolean fitsLimit(RangeSequence range) {
        return range.getCountA() * range.getCountB() <= 50;
    }

    public List diff(RangeSequence range) throws ProgressException {
        // The equator matches lines by the similarity predicate and checks cancellation through
        // the context.
        RangeEquator equator = new RangeEquator(range, this.similarity, this.context);
        MiddleSnakeFinder snakeFinder = new MiddleSnakeFinder(equator);
        MyersDiff myersDiff = new MyersDiff(equator, snakeFinder);
        List blocks = myersDiff.diffBlocks();
        // The counts let buildHunks close the trailing gap up to the ends of both sides.
        return buildHunks(blocks, range.getCountA(), range.getCountB());
    }

    // The blocks are the differing regions, flagged false; the gaps between them are the matched
    // lines, aligned line by line and flagged true.
    private static List buildHunks(List blocks, int countA, int countB) {
        // Each block yields at most two spans, so this capacity is only a starting size.
        ArrayList hunks = new ArrayList(blocks.size());
        // For example, with 5 lines per side and one block covering A 2..2 and B 2..3, the hunks
        // are 0..1/0..1 matched, 2..2/2..3 differing, then 3..4/4..4 matched.
        int nextA = 0;
        int nextB = 0;

        DiffBlock block;
        // nextB is advanced in the loop header after each block, so it always points just past the
        // last matched block on side B.
        for(Iterator it = blocks.iterator(); it.hasNext(); nextB = block.getEnd2() + 1) {
            block = (DiffBlock)it.next();
            int start1 = block.getStart1();
            int start2 = block.getStart2();
            int end1 = block.getEnd1();
            int end2 = block.getEnd2();
            // A gap is a run of matched lines, so it has lines on both sides; a one-sided gap
            // fails the guard.
            if (start1 > nextA || start2 > nextB) {
                Guard.require(start1 > nextA && start2 > nextB);
                hunks.add(new SequenceSpan(nextA, start1 - 1, nextB, start2 - 1, true));
            }

            hunks.add(new SequenceSpan(start1, end1, start2, end2, false));
            // Ends are inclusive, so the next gap on side A starts one past the block.
            nextA = end1 + 1;
        }

        // Trailing lines after the last block form a final gap, under the same two-sided rule.
        if (nextA < countA || nextB < countB) {
            Guard.require(nextA < countA && nextB < countB);
            hunks.add(new SequenceSpan(nextA, countA - 1, nextB, countB - 1, true));
        }

        return hunks;
    }
}
