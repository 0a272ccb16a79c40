package norterex;

/**
 * Sets transportLock again so the next Git operation verifies the executable again.
 */
class PrimaryRetryRunnable implements Runnable {
    final AppTransportResultHandler owner;

    PrimaryRetryRunnable(AppTransportResultHandler owner) {
        this.owner = owner;
    }

    public void run() {
        if (this.owner.listener != null) {
            this.owner.statusMonitor.open(true, this.owner.listener);
        }
        this.owner.transportLock.set();
    }
}
