package norterex;

/**
 * Compares two word arrays with String.equals.
 */
public final class WordArrayComparator implements Sequence, LineComparator{
    private final String[] linesA;
    private final String[] linesB;
    private final DiffCancellationCheck context;

    public WordArrayComparator(String[] wordsA, String[] wordsB, DiffCancellationCheck context) {
        // All three arguments are required; each null one is rejected with its index in the
        // message.
        if (wordsA == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (wordsB == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (context == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            this.linesA = wordsA;
            this.linesB = wordsB;
            this.context = context;
        }
    }

    public int getLengthA() {
        return this.linesA.length;
    }

    public int getLengthB() {
        return this.linesB.length;
    }

    public boolean equalsAt(int i, int j) throws DiffException {
        // Only cross-side matching runs the context; the same-side checks below do not.
        this.context.run();
        return this.linesA[i].equals(this.linesB[j]);
    }

    public Object itemA(int i) {
        return this.linesA[i];
    }

    public Object itemB(int i) {
        return this.linesB[i];
    }

    /**
     * Same-side comparisons, for words within one array.
     */
    public boolean isLeftEqual(int i, int j) {
        return this.linesA[i].equals(this.linesA[j]);
    }

    public boolean isRightEqual(int i, int j) {
        return this.linesB[i].equals(this.linesB[j]);
    }
}
