package norterex;

/**
 * A cancellable that cannot be cancelled.
 */
final class NullCancellable implements Cancellable {

    /** {@inheritDoc} */
    @Override
    public boolean isCancelled() {
        // Never cancelled; setRequested below is ignored, so NONE can be shared.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void setRequested(final boolean value) {
    }

}
