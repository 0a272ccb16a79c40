package norterex;

/**
 * A null progress reporter implementation.
 */
final class NullProgressReporter implements ProgressReporter {

    /** {@inheritDoc} */
    @Override
    public void report(String message) {
    }

    /** {@inheritDoc} */
    @Override
    public void reportProgress(long position, long count) {
    }

}
