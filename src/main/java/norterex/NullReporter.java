package norterex;

/**
 * A null reporter implementation.
 */
final class NullReporter implements Reporter {

    /** {@inheritDoc} */
    @Override
    public void report(String message) {
    }

}
