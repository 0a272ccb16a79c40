package norterex;

/**
 * Compares lines by integer id. The arrays are copied at construction, so later changes to the
 * caller's arrays do not affect it.
 */
final class IndexedSequence extends LineIdSequence {
    private final int[] leftIds;
    private final int[] rightIds;
    private final int maxLevel;
    private final Task2 cancelCheck;

    public IndexedSequence(int[] leftIds, int[] rightIds, Task2 task) {
        super(task);
        this.cancelCheck = task;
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
    public int getMaxLevel() {
        return maxLevel;
    }

    @Override
    public int[] getLeftIds() {
        return leftIds;
    }

    @Override
    public int[] getRightIds() {
        return rightIds;
    }

    public int leftCount() {
        return leftIds.length;
    }

    public int rightCount() {
        return rightIds.length;
    }

    /**
     * Checks for cancellation before each comparison. Equal ids mean equal lines.
     */
    public boolean linesEqual(int i, int i1) throws DiffException {
        checkCancelled();
        return this.leftIds[i] == this.rightIds[i1];
    }

    /**
     * Runs the cancel check, which throws DiffException once the comparison is cancelled.
     */
    protected void checkCancelled() throws DiffException {
        cancelCheck.run();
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
