package norterex;

/**
 * Reschedules the target's task after its delay, under the target's lock.
 */
class FlushRunnable implements Runnable {
    final ThrottledRunner target;

    FlushRunnable(ThrottledRunner target) {
        this.target = target;
    }

    public void run() {
        synchronized (this.target) {
            Fonts.scheduleDelayed(this.target.delay, this.target.runTask);
        }
    }
}
