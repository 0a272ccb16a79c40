package norterex;

/**
 * Sets resultLock again so the next Mercurial operation verifies the executable again.
 */
class SecondaryRetryRunnable implements Runnable {
    final AppTransportResultHandler owner;

    SecondaryRetryRunnable(AppTransportResultHandler owner) {
        this.owner = owner;
    }

    public void run() {
        if (this.owner.listener != null) {
            this.owner.statusMonitor.open(true, this.owner.listener);
        }
        this.owner.resultLock.set();
    }
}
