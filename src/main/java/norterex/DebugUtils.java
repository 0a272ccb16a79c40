package norterex;

/**
 * Internal consistency checks and the logger for messages about them. A failed check is a
 * programming error and throws.
 */
public final class DebugUtils {
    private static final LogSink LOG = LogManager.getLogSink("norterex.debug");

    private DebugUtils() {
    }

    public static LogSink getLogger() {
        return LOG;
    }

    /**
     * Returns the value itself so the check can wrap an expression inline.
     */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new IllegalStateException("Unexpected null value");
        }
        return value;
    }

    /**
     * The message is built by the caller even when the check passes.
     */
    public static void checkState(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
