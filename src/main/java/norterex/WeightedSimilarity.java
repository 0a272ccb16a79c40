package norterex;

/**
 * Compares lines as token lists; longer common runs weigh more than their length.
 */
public final class WeightedSimilarity implements DiffListener, SimilarityPredicate {
    private static final int[] costTable;
    private static final TextNormalizer normalizer;
    private final TokenizerFactory tokenizer;
    private long totalCost;

    public WeightedSimilarity(TokenizerFactory tokenizer) {
        if (tokenizer == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.tokenizer = tokenizer;
    }

    public void onCommon(int startA, int endA, int startB, int endB) {
        Guard.require(endA - startA == endB - startB);
        int length = endA - startA + 1;
        // A run of length 9 adds 9 * 2 = 18; runs shorter than 9 weigh 1 per token.
        this.totalCost += (long)(length * Math.max(logBase(length, 3), 1));
    }

    public boolean isSimilar(String textA, String textB, DiffCancellationCheck context) throws ProgressException {
        // Both sides are trimmed and normalized before they are tokenized.
        String[] tokensA = this.tokenizer.tokenize(normalizer.normalize(textA.trim())).getTokens();
        String[] tokensB = this.tokenizer.tokenize(normalizer.normalize(textB.trim())).getTokens();
        // Cost is reset per call, so an instance must not be shared across threads.
        this.totalCost = 0L;
        WordArrayComparator comparator = new WordArrayComparator(tokensA, tokensB, context);
        Differ differ = new Differ(comparator, this, Integer.MAX_VALUE);
        differ.compare();
        int averageCount = (tokensA.length + tokensB.length) / 2;
        long score = this.totalCost * 10L;
        // The table caps at index 99, so any average of 99 or more tokens uses the last entry, 8.
        long threshold = (long)(Math.max(averageCount, 1) * costTable[Math.min(averageCount, costTable.length - 1)]);
        return score >= threshold;
    }

    /**
     * Integer floor of the logarithm: 9 in base 3 gives 2, 0 gives -1.
     */
    private static int logBase(int value, int base) {
        int exponent;
        for(exponent = -1; value > 0; value /= base) {
            ++exponent;
        }

        return exponent;
    }

    static {
        // Longer lines need a higher share of matched weight to count as similar.
        costTable = new int[100];

        int i;
        for(i = 0; i < 5; ++i) {
            costTable[i] = 1;
        }

        while(i < 10) {
            costTable[i] = 5;
            ++i;
        }

        while(i < 20) {
            costTable[i] = 6;
            ++i;
        }

        while(i < 30) {
            costTable[i] = 7;
            ++i;
        }

        while(i < 100) {
            costTable[i] = 8;
            ++i;
        }

        normalizer = new TextNormalizer(true, true, true);
    }
}
