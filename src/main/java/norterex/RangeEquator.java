package norterex;

/**
 * Adapts a RangeSequence to the Sequence interface so line pairs are compared by a similarity
 * predicate rather than exact equality.
 */
final class RangeEquator implements Sequence {
    private final RangeSequence range;
    private final SimilarityPredicate comparator;
    private final DiffCancellationCheck context;

    public RangeEquator(RangeSequence range, SimilarityPredicate comparator, DiffCancellationCheck context) {
        this.range = range;
        this.comparator = comparator;
        this.context = context;
    }

    public boolean equalsAt(int indexA, int indexB) throws ProgressException {
        return matches(indexA, indexB);
    }

    public int getLengthA() {
        return this.range.getCountA();
    }

    public int getLengthB() {
        return this.range.getCountB();
    }

    public boolean matches(int indexA, int indexB) throws ProgressException {
        String lineA = this.range.lineA(indexA);
        String lineB = this.range.lineB(indexB);
        // A null line on either side never matches, so the predicate is never given null.
        if (lineA != null && lineB != null) {
            return this.comparator.isSimilar(lineA, lineB, this.context);
        }
        return false;
    }
}
