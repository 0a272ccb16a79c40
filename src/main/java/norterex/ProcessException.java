package norterex;

/**
 * Signals that a child process or the helper it needs could not be prepared or started.
 */
public class ProcessException extends TransportException {

    public ProcessException(String message) {
        super(message);
    }

    /**
     * Keeps the failure that prevented the start as the cause.
     */
    public ProcessException(String message, Throwable cause) {
        super(message, cause);
    }
}
