package norterex;

class ThrottledRunnable implements Runnable {
    final ThrottledRunner target;

    ThrottledRunnable(ThrottledRunner target) {
        this.target = target;
    }

    /**
     * The scheduled flag drops stale runs. If another request came in while this one waited, the
     * run is postponed by one more delay instead of executing now.
     */
    public void run() {
        synchronized (this) {
            if (!this.target.scheduled) {
                return;
            }

            this.target.scheduled = false;
            if (this.target.pendingRun) {
                this.target.pendingRun = false;
                synchronized (this.target) {
                    this.target.scheduled = true;
                    Fonts.scheduleDelayed(this.target.delay, this.target.runTask);
                }
                return;
            }
        }

        // Runs outside the lock, so execute does not hold this runnable's monitor.
        this.target.runIfRequested();
    }
}
