package norterex;

/**
 * Thrown when a resource that the program ships cannot be read, such as an encoding that every
 * Java runtime must support: the failure is a fault of the installation, not of the user's data.
 */
public class MissingNodeException extends RuntimeException {
	public MissingNodeException(String message) {
		super(message);
	}

	/**
	 * Wraps the failure that kept the shipped resource from being read.
	 */
	public MissingNodeException(Throwable cause) {
		super(cause);
	}
}
