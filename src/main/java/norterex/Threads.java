package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * Small helpers for sleeping, waiting and asking which thread runs.
 */
public final class Threads {

    private Threads() {
    }

    /**
     * Sleeps for the given number of seconds; an interruption ends the sleep early and is kept on
     * the thread.
     */
    public static void sleepSeconds(double seconds) {
        try {
            // Truncated to whole milliseconds; a negative value makes Thread.sleep throw
            // IllegalArgumentException.
            Thread.sleep((long) (seconds * 1000.0D));
        } catch (InterruptedException e) {
            // Restoring the flag lets callers further up still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Waits on the monitor, which the caller holds, until notified; an interruption becomes a
     * CheckFailedException.
     */
    public static void waitOn(Object monitor) {
        try {
            // Throws IllegalMonitorStateException unless the caller holds the monitor; a wakeup
            // can come without notify, so callers recheck their condition.
            monitor.wait();
        } catch (InterruptedException e) {
            throw new CheckFailedException(e);
        }
    }

    /**
     * True on the SWT user-interface thread.
     */
    public static boolean isUiThread() {
        // Display.getCurrent is non-null only on a thread that owns a display.
        return Display.getCurrent() != null;
    }
}
