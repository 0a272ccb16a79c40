package norterex;

/**
 * Source of the current time for tasks that stamp or time their work, and runner of their
 * background work; get() gives the one backed by the system clock.
 */
public abstract class TimeSource implements Clock, ProcessListener {
    /**
     * The background work handed to a time source runs here, each task on a daemon thread of its
     * own.
     */
    private static final ProcessListener WORKERS = new DefaultProcessListener("norterex-background");

    /**
     * Only the clock is supplied; execute is inherited, so this source also runs its work on the
     * shared workers.
     */
    private static final TimeSource SYSTEM = new TimeSource() {
        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }
    };

    public static TimeSource get() {
        return SYSTEM;
    }

    /**
     * Runs background work for the tasks that stamp or time it, such as the lookups of a dialog.
     */
    public void execute(Runnable task) {
        // Every time source shares this one static pool, whatever its clock.
        WORKERS.execute(task);
    }
}
