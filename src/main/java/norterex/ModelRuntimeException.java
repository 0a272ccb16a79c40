package norterex;

/**
 * Unchecked wrapper of a failure while the model is scanned, for code that cannot declare the
 * checked exception; the cause is the original failure.
 */
public class ModelRuntimeException extends RuntimeException {
	public ModelRuntimeException(Throwable cause) {
		super(cause);
	}

	/**
	 * The message adds context to the cause, which stays the original failure.
	 */
	public ModelRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
