package norterex;

/**
 * Lets the line reader poll a Cancellable through the CancellationCheck interface.
 */
final class CancellationCheckAdapter implements CancellationCheck {

    CancellationCheckAdapter(Cancellable p_callback) {
        super();

        callback = p_callback;
    }

    public boolean isCancelled() {
        // Asks the wrapped token on every poll, so a later cancel is seen on the next check.
        return callback.isCancelled();
    }

    final Cancellable callback;
}
