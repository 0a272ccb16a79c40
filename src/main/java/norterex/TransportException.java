package norterex;

/**
 * Thrown when the transport of a remote command (its SSH connection or helper process) cannot be
 * opened.
 */
public class TransportException extends OperationException {
    /**
     * For failures with no underlying exception.
     */
    public TransportException(String message) {
        super(message);
    }

    /**
     * Keeps the cause so the original failure stays in the stack trace.
     */
    public TransportException(String message, Throwable cause) {
        super(message, cause);
    }
}
