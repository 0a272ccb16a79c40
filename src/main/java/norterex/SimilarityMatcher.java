package norterex;

/**
 * Counts how many characters two strings share and calls them similar when enough of both is
 * matched.
 */
public final class SimilarityMatcher implements DiffListener, SimilarityPredicate{
    private int matchedA;
    private int matchedB;

    public void onCommon(int startA, int endA, int startB, int endB) {
        this.matchedA += endA - startA + 1;
        this.matchedB += endB - startB + 1;
    }

    public boolean isSimilar(String textA, String textB, DiffCancellationCheck context) throws ProgressException {
        // Counters are reset per call, so one instance must not be used by two comparisons at
        // once.
        this.matchedA = 0;
        this.matchedB = 0;
        CharStringComparator comparator = new CharStringComparator(textA, textB, context);
        Differ differ = new Differ(comparator, this, Integer.MAX_VALUE);
        differ.compare();
        double ratioA = (double)this.matchedA / (double)textA.length();
        double ratioB = (double)this.matchedB / (double)textB.length();
        // Ratios add up to at most 2; 1.6 means, for example, 80% of each string is matched.
        return ratioA + ratioB >= 1.6;
    }
}
