package norterex;

/**
 * A hashed sequence whose lines are integer ids, equal lines sharing an id; the ids of each side
 * are kept in arrays and every comparison first checks the task for a cancel.
 */
abstract class LineIdSequence extends HashedSequence {
    private final Task2 task;

    protected LineIdSequence(Task2 task) {
        this.task = task;
    }

    /**
     * One more than the largest id of both sides.
     */
    public abstract int getMaxLevel();

    public abstract int[] getLeftIds();

    public abstract int[] getRightIds();

    public abstract int leftCount();

    public abstract int rightCount();

    public abstract boolean linesEqual(int left, int right) throws DiffException;

    protected void checkCancelled() throws DiffException {
        task.run();
    }

    public int getLengthA() {
        return leftCount();
    }

    public int getLengthB() {
        return rightCount();
    }

    public boolean equalsAt(int x, int y) throws DiffException {
        return linesEqual(x, y);
    }

    public boolean isLeftEqual(int first, int second) throws DiffException {
        checkCancelled();
        return getLeftIds()[first] == getLeftIds()[second];
    }

    public boolean isRightEqual(int first, int second) throws DiffException {
        checkCancelled();
        return getRightIds()[first] == getRightIds()[second];
    }
}
