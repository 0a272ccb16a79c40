package norterex;

/**
 * Compares lines by integer id. The arrays are copied at construction, so later changes to the
 * caller's arrays do not affect it.
 */
final class IndexedSequence extends IdSequencePair {
    private final int[] leftIds;
    private final int[] rightIds;
    private final int maxLevel;

    public IndexedSequence(int[] leftIds, int[] rightIds, DiffCancellationCheck task) {
        super(task);
        int[] a = copyArray(leftIds);
        int[] b = copyArray(rightIds);
        // maxLevel is one more than the largest id, and never less than 1. For ids {2, 7} and {5},
        // maxLevel is 8. Negative ids count as 0.
        int level = Math.max(maxOf(a), maxOf(b));
        this.maxLevel = level + 1;
        this.leftIds = a;
        this.rightIds = b;
    }

    @Override
    public int size() {
        return maxLevel;
    }

    @Override
    public int[] getLeftHashes() {
        return leftIds;
    }

    @Override
    public int[] getRightHashes() {
        return rightIds;
    }

    public int getLengthA() {
        return leftIds.length;
    }

    public int getLengthB() {
        return rightIds.length;
    }

    /**
     * Checks for cancellation before each comparison. Equal ids mean equal lines.
     */
    public boolean equalsAt(int i, int i1) throws DiffException {
        checkTimeout();
        return this.leftIds[i] == this.rightIds[i1];
    }

    private int[] copyArray(int[] a) {
        int[] b = new int[a.length];
        System.arraycopy(a, 0, b, 0, a.length);
        return b;
    }

    private int maxOf(int[] arr) {
        int maxX = 0;
        for (int x : arr) {
            maxX = Math.max(maxX, x);
        }
        return maxX;
    }
}
