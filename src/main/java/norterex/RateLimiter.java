package norterex;

/**
 * Runs a task at most once per interval; an early request is deferred, and only the latest
 * deferred task survives.
 */
public final class RateLimiter {
    private static final LogSink LOG = LogManager.getLogSink("q.ui.refresh.rate-limited");

    private final DeferredTask timer;
    private final int intervalMillis;

    Runnable pendingTask;
    private long lastRunMillis;

    public RateLimiter(int intervalMillis) {
        this.intervalMillis = intervalMillis;
        // The initial delay is irrelevant because throttle sets the delay before each schedule.
        this.timer = new DeferredTask(0, new PendingRunner(this));
    }

    public void submit(Runnable runnable) {
        runNow(runnable);
    }

    public void throttle(Runnable runnable) {
        long now = System.currentTimeMillis();
        long elapsed = now - this.lastRunMillis;
        // Example: interval 500 with a run 200 ms ago gives a 300 ms delay; a newer request
        // replaces the pending one.
        if (elapsed < this.intervalMillis) {
            LOG.debug("Scheduling " + runnable);
            this.pendingTask = runnable;
            this.timer.setDelay((int) (this.intervalMillis - elapsed));
            this.timer.schedule();
        } else {
            runNow(runnable);
        }
    }

    final void runNow(Runnable runnable) {
        LOG.debug("Running " + runnable);
        runnable.run();
        // Cleared after the run, so a request made during the run is dropped as well.
        this.pendingTask = null;
        // Measured after the run, so the interval counts from its end.
        this.lastRunMillis = System.currentTimeMillis();
    }
}
