package norterex;

/**
 * Unchecked failure of cloning, copying or reading a stored object graph.
 */
public class CloneRuntimeException extends RuntimeException {
  public CloneRuntimeException(String message) {
    super(message);
  }

  /**
   * Wraps a checked cause so it can pass through methods that declare no checked exceptions.
   */
  public CloneRuntimeException(Throwable cause) {
    super(cause);
  }

  /**
   * Always throws a CloneRuntimeException with the given message.
   */
  public static void fail(String message) {
    // Declared void but never returns, so callers still need their own return or throw after it if
    // the compiler demands one.
    throw new CloneRuntimeException(message);
  }
}
