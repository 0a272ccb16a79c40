package norterex;

import java.util.List;

/**
 * Pairs similar lines greedily from the top, looking ahead only within a window sized by the
 * difference in remaining lines.
 */
final class PairAligner implements DiffVisitor, RangeDiffStrategy {
    private final SimilarityPredicate similarity;
    private final int offset;
    private final DiffCancellationCheck context;

    public PairAligner(SimilarityPredicate similarity, DiffCancellationCheck context) {
        this.context = context;
        this.offset = 0;
        this.similarity = similarity;
    }

    public boolean fitsLimit(RangeSequence range) {
        return true;
    }

    public List diff(RangeSequence range) throws ProgressException {
        // One flag per line telling whether it was paired with a line on the other side.
        boolean[] matchedA = new boolean[range.getCountA()];
        boolean[] matchedB = new boolean[range.getCountB()];
        IndexPair position = new IndexPair();
        IndexPair candidate = new IndexPair();
        SearchWindow window = new SearchWindow();

        while(position.getX() < range.getCountA() && position.getY() < range.getCountB()) {
            int remainingA = range.getCountA() - position.getX();
            int remainingB = range.getCountB() - position.getY();
            // The window allows extra steps only on the longer side; with 10 lines left in A and 4
            // in B it is 6 by 0.
            window.setLimits(Math.max(0, remainingA - remainingB) + this.offset, Math.max(0, remainingB - remainingA) + this.offset);
            if (findMatch(range, window, position, candidate, this.similarity, this.context)) {
                matchedA[candidate.x] = true;
                matchedB[candidate.y] = true;
            }

            // On a miss, candidate holds the last probed pair, so the position still moves forward
            // and the loop ends.
            position.setPosition(candidate.getX() + 1, candidate.getY() + 1);
        }

        return DiffEngine.diff(matchedA, matchedB, this);
    }

    public SequenceSpan onCommon(int startA, int endA, int startB, int endB) {
        // Here true marks common spans, unlike SimilarityMyersDiff, where true marks gaps.
        return new SequenceSpan(startA, endA, startB, endB, true);
    }

    public SequenceSpan onChanged(int startA, int endA, int startB, int endB) {
        return new SequenceSpan(startA, endA, startB, endB, false);
    }

    private static boolean isMatch(RangeSequence range, IndexPair pair, SimilarityPredicate similarity, DiffCancellationCheck context) throws ProgressException {
        // Positions past either end never match.
        if (pair.getX() < range.getCountA() && pair.getY() < range.getCountB()) {
            String lineA = range.lineA(pair.getX());
            String lineB = range.lineB(pair.getY());
            if (lineA != null && lineB != null) {
                return similarity.isSimilar(lineA, lineB, context);
            }
        }
        return false;
    }

    // Searches the window ahead of start for the first similar pair and leaves it in candidate.
    private static boolean findMatch(RangeSequence range, SearchWindow window, IndexPair start, IndexPair candidate, SimilarityPredicate similarity, DiffCancellationCheck context) throws ProgressException {
        for(int dx = 0; dx <= window.getLimitX(); ++dx) {
            for(int dy = 0; dy <= window.getLimitY(); ++dy) {
                candidate.setPosition(start.getX() + dx, start.getY() + dy);
                if (isMatch(range, candidate, similarity, context)) {
                    return true;
                }
            }
        }
        return false;
    }
}
