package norterex;

/**
 * Interface ErrorReporter receives the errors and fatal errors reported by Guard.
 */
public interface ErrorReporter {
  /**
   * Receives recoverable errors, including failed Guard checks logged before they are thrown.
   */
  void error(String message, Throwable t);
  void fatal(String message, Throwable t);
}
