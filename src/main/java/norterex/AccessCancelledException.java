package norterex;

/**
 * Thrown when the user cancels access to a stored password, for example by dismissing the prompt
 * for the master password.
 */
public class AccessCancelledException extends Exception {
    public AccessCancelledException() {
        super("Access to the password store was cancelled.");
    }

    /**
     * Keeps the failure that ended the access as the cause.
     */
    public AccessCancelledException(Throwable cause) {
        super("Access to the password store was cancelled.", cause);
    }
}
