package norterex;

/**
 * Checked exception equalsAt may throw; it propagates out of followSnake and step.
 */
public class ProgressException extends Exception {
	public ProgressException() {
	}

	public ProgressException(Throwable cause) {
		super(cause);
	}
}
