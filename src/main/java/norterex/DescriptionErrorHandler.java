package norterex;

/**
 * A singleton that logs simplified storage exceptions as warnings without rethrowing them.
 */
public final class DescriptionErrorHandler implements ErrorHandler2 {

  private static final LogSink log = LogManager.getLogSink ("q.description.xml");

  private static final ErrorHandler2 instance = new DescriptionErrorHandler ();

  public static ErrorHandler2 getInstance () {
    return instance;
  }

  private DescriptionErrorHandler () {
  }

  /**
   * Only the message is logged, without a stack trace.
   */
  public void handle (SimpleStorageException simplified) {
    log.warn (simplified.getMessage ());
  }
}
