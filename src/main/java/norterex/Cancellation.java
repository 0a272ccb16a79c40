package norterex;

/**
 * Polled by long running scans to find out whether they should stop early.
 */
public interface Cancellation {
    /**
     * Never cancelled, for work that cannot be stopped.
     */
    Cancellation NONE = new Cancellation() {
        // Always false, so a scan given NONE runs to completion.
        public boolean isCancelled() {
            return false;
        }
    };

    boolean isCancelled();
}
