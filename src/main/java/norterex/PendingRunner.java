package norterex;

/**
 * Timer body: runs the latest deferred task, if it is still pending.
 */
class PendingRunner implements Runnable {
    final RateLimiter rateLimiter;

    PendingRunner(RateLimiter rateLimiter) {
        this.rateLimiter = rateLimiter;
    }

    public void run() {
        if (this.rateLimiter.pendingTask != null) {
            this.rateLimiter.runNow(this.rateLimiter.pendingTask);
        }
    }
}
