package norterex;

/**
 * Wraps a cause so it travels as a ScanInterruptedException.
 */
public class ModelException extends ScanInterruptedException {
  public ModelException(Throwable cause) {
    super(cause);
  }
}
