package norterex;

/**
 * Source of the current time for tasks that stamp or time their work; get() gives the one backed
 * by the system clock.
 */
public abstract class TimeSource implements Clock {
    private static final TimeSource SYSTEM = new TimeSource() {
        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }
    };

    public static TimeSource get() {
        return SYSTEM;
    }
}
