package norterex;

/**
 * A refresh of a repository failed; the cause (often an OperationException) tells why.
 */
public class RefreshException extends RuntimeException {
    /**
     * Unchecked, so callers of a refresh are not forced to catch it.
     */
    public RefreshException(String message, Throwable cause) {
        super(message, cause);
    }

    public RefreshException(Throwable cause) {
        super(cause);
    }
}
