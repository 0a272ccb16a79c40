package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Pairs the lines of changed blocks: inside each block, lines that the similarity test accepts
 * are aligned one to one, in order, so their inline differences can be shown; the lines between
 * them stay unaligned.
 */
final class BlockAligner {
    /**
     * Above this number of line pairs a block is left unaligned, since every pair is compared.
     */
    private static final int MAX_PAIRS = 250000;

    private BlockAligner() {
    }

    /**
     * Returns the blocks in order, each split into aligned and unaligned spans. Blocks in
     * excluded and blocks already aligned are taken over as they are.
     */
    public static List alignBlocks(TwoSidedLineSequence sequence, List blocks, Set excluded, SimilarityPredicate similarity,
                                   DiffCancellationCheck cancelChecker) throws ProgressException {
        List result = new ArrayList();
        for (Iterator it = blocks.iterator(); it.hasNext();) {
            SequenceSpan block = (SequenceSpan) it.next();
            cancelChecker.run();
            // Span ends are inclusive, so a span from 3 to 5 has 3 lines; an end one below the
            // start makes that side empty.
            int lengthA = block.getEndA() - block.getStartA() + 1;
            int lengthB = block.getEndB() - block.getStartB() + 1;
            // An empty side has no lines to pair, so such a block is kept as it is.
            if (block.isAligned() || excluded.contains(block) || lengthA <= 0 || lengthB <= 0) {
                result.add(block);
            } else if (lengthA == lengthB) {
                // Blocks of equal length pair their lines in order.
                result.add(new SequenceSpan(block.getStartA(), block.getEndA(), block.getStartB(), block.getEndB(), true));
            } else if ((long) lengthA * lengthB > MAX_PAIRS) {
                // Past MAX_PAIRS the block stays whole: 600 by 500 lines gives 300000 pairs. The
                // product is taken as long so large lengths cannot overflow int.
                result.add(block);
            } else {
                alignBlock(sequence, block, lengthA, lengthB, similarity, cancelChecker, result);
            }
        }
        return result;
    }

    /**
     * Finds the largest ordered set of similar line pairs and cuts the block at them.
     */
    private static void alignBlock(TwoSidedLineSequence sequence, SequenceSpan block, int lengthA, int lengthB,
                                   SimilarityPredicate similarity, DiffCancellationCheck cancelChecker, List result) throws ProgressException {
        int startA = block.getStartA();
        int startB = block.getStartB();
        // Takes lengthA * lengthB comparisons and cells, which is why MAX_PAIRS bounds the
        // product.
        boolean[][] similar = new boolean[lengthA][lengthB];
        for (int i = 0; i < lengthA; i++) {
            cancelChecker.run();
            for (int j = 0; j < lengthB; j++) {
                similar[i][j] = similarity.isSimilar(sequence.lineA(startA + i), sequence.lineB(startB + j), cancelChecker);
            }
        }
        // pairs[i][j]: the most pairs that lines i.. of A and j.. of B can form.
        int[][] pairs = new int[lengthA + 1][lengthB + 1];
        // Filled from the end. The extra last row and column stay 0, because no pair can start
        // past either side's end.
        for (int i = lengthA - 1; i >= 0; i--) {
            for (int j = lengthB - 1; j >= 0; j--) {
                int best = Math.max(pairs[i + 1][j], pairs[i][j + 1]);
                if (similar[i][j]) {
                    best = Math.max(best, pairs[i + 1][j + 1] + 1);
                }
                pairs[i][j] = best;
            }
        }

        int i = 0;
        int j = 0;
        int gapA = 0;
        int gapB = 0;
        while (i < lengthA && j < lengthB) {
            // A similar pair is taken only when it lies on a best path, so the walk keeps the
            // maximum count of pairs.
            if (similar[i][j] && pairs[i][j] == pairs[i + 1][j + 1] + 1) {
                // The lines between the previous run and this pair become an unaligned span.
                addGap(result, startA + gapA, startA + i - 1, startB + gapB, startB + j - 1);
                int runA = i;
                int runB = j;
                // Extends the run over the following pairs on the same diagonal.
                do {
                    i++;
                    j++;
                } while (i < lengthA && j < lengthB && similar[i][j] && pairs[i][j] == pairs[i + 1][j + 1] + 1);
                result.add(new SequenceSpan(startA + runA, startA + i - 1, startB + runB, startB + j - 1, true));
                gapA = i;
                gapB = j;
            } else if (pairs[i + 1][j] >= pairs[i][j + 1]) {
                // Skips a line of A when that keeps at least as many pairs as skipping a line of
                // B; on a tie, A is skipped.
                i++;
            } else {
                j++;
            }
        }
        // Whatever follows the last run, up to the block's own ends, is left unaligned.
        addGap(result, startA + gapA, block.getEndA(), startB + gapB, block.getEndB());
    }

    private static void addGap(List result, int startA, int endA, int startB, int endB) {
        // A gap that is empty on both sides adds nothing.
        if (startA <= endA || startB <= endB) {
            // One side may still be empty, as for lines only inserted or only deleted.
            result.add(new SequenceSpan(startA, endA, startB, endB, false));
        }
    }
}
