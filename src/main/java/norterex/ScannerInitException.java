package norterex;

/**
 * Thrown when a scanner cannot be created for a path; the model puts the requests back and retries.
 */
public class ScannerInitException extends Exception {
  /**
   * For failures that have no underlying exception.
   */
  public ScannerInitException() {
    super();
  }

  public ScannerInitException(Throwable cause) {
    super(cause);
  }
}
