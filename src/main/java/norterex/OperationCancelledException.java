package norterex;

/**
 * Thrown when a running operation notices that it has been cancelled and stops. Callers that
 * handle operation failures catch it first, so a cancellation is not reported as an error.
 */
public class OperationCancelledException extends OperationException {
    /**
     * Always carries the message "Cancelled"; the detail stays null.
     */
    public OperationCancelledException() {
        super("Cancelled");
    }
}
