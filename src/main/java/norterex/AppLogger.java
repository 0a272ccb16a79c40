package norterex;

/**
 * Simple logging sink with one method per level.
 */
public interface AppLogger {
    void trace(String message);
    void info(String message);
    void warn(String message);
    void error(String message, Throwable error);

    /**
     * An error without an exception.
     */
    default void error(String message) {
        // The throwable passed on is null, so every implementation of error has to accept a null
        // cause.
        error(message, null);
    }
    void debug(String message);

    /**
     * A warning with the exception that caused it, whose description follows the message.
     */
    default void warn(String message, Throwable cause) {
        // The cause is appended by its toString, without stack trace; for example "fetch failed
        // (java.io.IOException: timeout)".
        warn(cause == null ? message : message + " (" + cause + ")");
    }

    /**
     * A plain message, logged at info level.
     */
    default void log(String message) {
        info(message);
    }

    /**
     * Standard output of a command, logged at info level.
     */
    default void logOutput(String output) {
        info(output);
    }

    /**
     * Error output of a command, logged at warn level since the command may still have succeeded.
     */
    default void logError(String error) {
        warn(error);
    }

    /**
     * A trace of what an operation is about to do, logged at debug level.
     */
    default void logDebug(String message) {
        debug(message);
    }
}
