package norterex;

/**
 * Wraps a checked exception that cannot occur when the code is correct, such as a syntax error in
 * a URI built from an already parsed URL.
 */
public class UnexpectedException extends RuntimeException {

    /**
     * Unchecked, so that callers need not declare the checked exception of the cause.
     */
    public UnexpectedException(Throwable cause) {
        super(cause);
    }
}
