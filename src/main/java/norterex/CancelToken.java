package norterex;

/**
 * Cancellation token.
 */
public class CancelToken implements Cancellable {

    /**
     * Is this token enabled?
     */
    private final boolean enabled;

    /**
     * Is cancellation requested?
     */
    private boolean requested;

    /**
     * Is this token cancelled?
     */
    private boolean cancelled;

    /**
     * Background task.
     */
    private final UiAction worker;

    /**
     * Creates a new enabled cancellable.
     */
    public CancelToken() {
        // Delegates so every token built this way can honour setRequested.
        this(true);
    }

    /**
     * Creates a new cancellable.
     *
     * @param enabled is this cancellable enabled?
     */
    public CancelToken(final boolean enabled) {
        // Runs before the worker starts, so the worker never runs ahead of this call.
        Fonts.init();
        this.enabled = enabled;

        // The worker reads isPending, so enabled must be assigned first.
        this.worker = new CancelTokenTask(this);
        this.worker.start();
    }

    /** {@inheritDoc} */
    @Override
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    /** {@inheritDoc} */
    @Override
    public void setRequested(final boolean value) {
        // A disabled token ignores requests entirely, so isPending stays false and the worker
        // never acknowledges.
        if (!enabled) return;

        synchronized (this) {
            // Setting the same value twice is a no-op and does not reschedule the worker.
            if (requested == value) {
                return;
            }

            requested = value;
        }

        // Rescheduled outside the lock so the worker can take the monitor to check isPending
        // without waiting on this call.
        worker.reschedule();
    }

    /**
     * Acknowledges a pending cancellation request,
     * marking this token as cancelled.
     */
    public synchronized void acknowledgeRequest() {
        // Without a pending request this does nothing, so a stray worker fire leaves cancelled
        // untouched.
        if (!requested) return;

        cancelled = true;
        requested = false;
    }

    /**
     * Resets all cancellation states.
     */
    public void reset() {
        synchronized (this) {
            requested = false;
            cancelled = false;
        }

        // Rescheduled after clearing both flags so the worker sees the cleared state.
        worker.reschedule();
    }

    /**
     * Is a cancellation request pending?
     */
    synchronized final boolean isPending() {
        // True only between a request and its acknowledgement on an enabled token.
        return enabled && requested && !cancelled;
    }

}
