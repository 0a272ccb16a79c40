package norterex;

/**
 * The clock of this machine.
 */
public final class SystemClock implements Clock, LocalSettings {
    public long currentTimeMillis() {
        // Wall-clock time, which jumps when the system time is changed.
        return System.currentTimeMillis();
    }
}
