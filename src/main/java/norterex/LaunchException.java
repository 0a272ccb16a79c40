package norterex;

/**
 * Signals that the helper script or program for a child process could not be prepared.
 */
public class LaunchException extends ProcessException {

    /**
     * Keeps the underlying failure as the cause, for messages and logs.
     */
    public LaunchException(String message, Throwable cause) {
        super(message, cause);
    }
}
