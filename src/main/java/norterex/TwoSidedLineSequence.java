package norterex;

/**
 * Holds line ids and text for two sides. The arrays are kept without copying, and lengths come
 * from the id arrays.
 */
final class TwoSidedLineSequence implements TextSequence {
    private final int[] leftIds;
    private final int[] rightIds;
    private final String[] leftLines;
    private final String[] rightLines;

    /**
     * Each line array is indexed like its id array: line i of side A is leftLines[i], with id
     * leftIds[i].
     */
    public TwoSidedLineSequence(int[] leftIds, int[] rightIds, String[] leftLines, String[] rightLines) {
        this.leftIds = leftIds;
        this.rightIds = rightIds;
        this.leftLines = leftLines;
        this.rightLines = rightLines;
    }

    /**
     * Each call builds a fresh IndexedSequence, which copies the id arrays.
     */
    public IdSequencePair openSequence(DiffCancellationCheck task) {
        // Checked at run time as well as annotated, so a null task fails here rather than inside
        // IndexedSequence.
        if (task == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        IndexedSequence w = new IndexedSequence(leftIds, rightIds, task);
        if (w == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return w;
    }

    public int getLengthA() {
        return leftIds.length;
    }

    public int getLengthB() {
        return rightIds.length;
    }

    /**
     * Throws instead of returning null when a line slot is empty.
     */
    public String lineA(int i) {
        // An index out of range throws ArrayIndexOutOfBoundsException; an empty slot throws
        // IllegalStateException.
        String s = leftLines[i];
        if (s == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return s;
    }

    public String lineB(int i) {
        // The same rule as lineA, for the right side.
        String s = rightLines[i];
        if (s == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return s;
    }
}
