package norterex;

/**
 * Lets the line reader poll a Cancellable through the CancellationCheck interface.
 */
final class CancelCheck2 implements CancellationCheck {

    CancelCheck2(Cancellable p_callback) {
        super();

        callback = p_callback;
    }

    public boolean isCancelled() {
        return callback.isCancelled();
    }

    final Cancellable callback;
}
