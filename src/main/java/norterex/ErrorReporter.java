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

  /**
   * Shows a failed operation to the user in an error dialog over the given context.
   */
  static void report(@org.jetbrains.annotations.NotNull OperationException e, boolean isWarning, @org.jetbrains.annotations.NotNull Context context) {
    FailureReporter.report(e, isWarning, context);
  }
}
