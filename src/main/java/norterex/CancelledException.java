package norterex;

/**
 * Operation has been cancelled.
 */
public class CancelledException extends Exception {

    /**
     * If cancellable is cancelled throw a CancelledException.
     */
    public static void throwIfCancelled(final Cancellable cancellable) throws CancelledException {
        // A null cancellable counts as never cancelled.
        if ((cancellable != null) && cancellable.isCancelled()) {
            throw new CancelledException();
        }
    }

    public CancelledException() {
    }

    public CancelledException(final Throwable cause) {
        super(cause);
    }

}
