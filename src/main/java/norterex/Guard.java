package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Guard contains some utility checking methods.
 */
public final class Guard {
  private static ErrorReporter logger;

  /**
   * @return the current error reporter used for logging. A StderrErrorReporter is created if none has been set.
   */
  public static ErrorReporter getLogger () {
    // The reporter is created lazily on first use, so setLogger may be called at any time before
    // or after; the check is not synchronized.
    if (logger == null) {
      logger = new StderrErrorReporter ();
    }
    return logger;
  }

  /**
   * Sets the error reporter used for logging.
   */
  public static void setLogger (ErrorReporter logger) {
    // Passing null is allowed and makes the next getLogger call fall back to a new
    // StderrErrorReporter.
    Guard.logger = logger;
  }

  @NotNull
  public static <T> T requireNonNull (T object) {
    require (object != null, "Object must not be null!");
    return object;
  }

  @NotNull
  public static <T> T requireNonNull (T object, String message) {
    require (object != null, "Object must not be null: " + message);
    return object;
  }

  @NotNull
  public static Object notNull (Object object) {
    return requireNonNull (object);
  }

  @NotNull
  public static Object checkNotNull (Object object) {
    return requireNonNull (object);
  }

  public static void check (boolean bool) {
    require (bool);
  }

  public static void requireEqual (int value1, int value2) {
    require (value1 == value2, value1 + " != " + value2);
  }

  public static void require (boolean bool) {
    require (bool, "");
  }

  /**
   * A failed check is logged before it is thrown, so the bug is recorded even if a caller swallows
   * the exception.
   */
  public static void require (boolean bool, String message) {
    if (bool) {
      return;
    }
    CheckFailedException exc = newFailure (message);

    // log serious bug
    logError ("Bug occurred", exc);

    throw exc;
  }

  /**
   * Logs an error message only, without throwing an exception.
   * @param message the error message.
   */
  public static void error(String message) {
    // The failure is built but never thrown, so it only supplies a stack trace for the log.
    logError("Error occurred", newFailure(message));
  }

  /**
   * Logs an exception.
   * @param t the exception to be logged.
   */
  public static void error (Throwable t) {
    logError ("Exception occurred", t);
  }

  public static void logError (String title, Throwable t) {
    getLogger ().error (title, t);
  }

  /**
   * Logs an exception as fatal.
   * @param t the exception to be logged.
   */
  public static void logFatal (Throwable t) {
    getLogger ().fatal ("Fatal exception occurred", t);
  }

  private static CheckFailedException newFailure (String message) {
    // A null message becomes an empty string so the exception message is never null.
    message = (message != null ? message : "");

    return new CheckFailedException(message);
  }

  /**
   * A null object passes the check; only a non-null object of the wrong class fails, and that
   * failure is thrown without being logged.
   */
  public static void requireInstance (Object object, Class c) {
    if (object != null) {
      if (!c.isInstance (object)) {
        // throw serious bug
        throw new CheckFailedException (object.getClass ().getName () + " not instance of " + c.getName ());
      }
    }
  }

}
