package norterex;

/**
 * Refreshing the files of a repository root failed; the cause says why.
 */
public class RefreshFailedException extends Exception {
    /**
     * Checked, unlike RefreshException, so every caller must handle it.
     */
    public RefreshFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
