package norterex;

/**
 * Compares lines by their hash alone, running the cancellation check on every comparison.
 */
public abstract class IdSequencePair implements Sequence, LineComparator {
    private final DiffCancellationCheck source;

    public abstract int size();

    /**
     * Indexes passed to the isEqual methods must lie within these arrays.
     */
    public abstract int[] getLeftHashes();

    public abstract int[] getRightHashes();

    protected IdSequencePair(DiffCancellationCheck source) {
        this.source = source;
    }

    /**
     * Lines are equal when their hashes match, so colliding lines compare equal. Each comparison
     * first runs the timeout check.
     */
    public final boolean isLeftEqual(int first, int second) throws DiffException {
        // Running the check before each comparison lets a long diff stop midway, at the cost of
        // one call per comparison.
        checkTimeout();
        return getLeftHashes()[first] == getLeftHashes()[second];
    }

    public final boolean isRightEqual(int first, int second) throws DiffException {
        checkTimeout();
        return getRightHashes()[first] == getRightHashes()[second];
    }

    /**
     * Runs the source task before every single comparison; any DiffException it throws aborts the
     * caller.
     */
    public final void checkTimeout() throws DiffException {
        source.run();
    }
}
