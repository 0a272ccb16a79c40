package norterex;

/**
 * Cancellation hook handed to the diff steps. run() throws once the monitor reports that it is
 * cancelled.
 */
class MergeCancelChecker implements DiffCancellationCheck {
    final Cancellable monitor;
    final MergeBlocks owner;

    MergeCancelChecker(MergeBlocks owner, Cancellable monitor) {
        this.owner = owner;
        this.monitor = monitor;
    }

    /**
     * Called between diff steps. A cancelled monitor ends the diff with a DiffException; the owner
     * is not consulted.
     */
    public void run() throws DiffException {
        if (monitor.isCancelled()) {
            throw new DiffException();
        }
    }
}
