package norterex;

import java.io.PrintStream;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.util.SVNDebugLog;

/**
 * Static holder for the process-wide logger plus small assertion helpers that throw
 * NorteRexRuntimeException.
 */
public final class LogHolder {
    private static AppLogger logger = new ConsoleLogger();

    public static AppLogger getLogger() {
        return logger;
    }

    /**
     * Also installs the SVNKit default debug log, so SVNKit output and this logger's output go to
     * the same stream.
     */
    public static void setLogger(AppLogger delegate, PrintStream stream) {
        SvnDebugLogger debugLogger = new SvnDebugLogger(stream, System.currentTimeMillis());
        SVNDebugLog.setDefaultLog(debugLogger);
        logger = new TeeLogger(delegate, debugLogger);
    }

    @NotNull
    public static <T> T checkNotNull(T value) {
        // Fails with NorteRexRuntimeException, not NullPointerException.
        checkState(value != null, "Object must not be null!");
        return value;
    }

    @NotNull
    public static <T> T checkNotNullMessage(T value, String description) {
        checkState(value != null, "Object must not be null: " + description);
        return value;
    }

    public static void checkNull(Object value) {
        check(value == null);
    }

    public static void checkEquals(int expected, int actual) {
        checkState(expected == actual, expected + " != " + actual);
    }

    public static void check(boolean condition) {
        // Fails with an empty message, so the stack trace is the only clue.
        checkState(condition, "");
    }

    /**
     * Fails with the message when the condition does not hold, as checkState does.
     */
    public static void check(boolean condition, String message) {
        checkState(condition, message);
    }

    public static void checkState(boolean condition, String message) {
        if(!condition) {
            fail(message);
        }

    }

    /**
     * Returns the value, failing when it is null.
     */
    @NotNull
    public static String assertNotNull(String value) {
        checkState(value != null, "Object must not be null!");
        return value;
    }

    public static void assertTrue(boolean condition) {
        check(condition);
    }

    public static void checkArgument(boolean condition) {
        checkState(condition, "Illegal argument");
    }

    public static void fail(String message) {
        throw new NorteRexRuntimeException(message);
    }
}
