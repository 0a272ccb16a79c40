package norterex;

/**
 * Thrown when a scan of the VCS model is interrupted; the model clears the half-merged subtree and
 * passes it on.
 */
public class ScanInterruptedException extends RuntimeException {
  /**
   * Unchecked, so it passes through methods that declare no checked exceptions.
   */
  public ScanInterruptedException(Throwable cause) {
    super(cause);
  }
}
