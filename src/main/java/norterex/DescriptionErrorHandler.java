package norterex;

/**
 * A singleton that logs simplified storage exceptions as warnings without rethrowing them.
 */
public final class DescriptionErrorHandler implements StorageErrorHandler {

  private static final LogSink log = LogManager.getLogSink ("q.description.xml");

  private static final StorageErrorHandler instance = new DescriptionErrorHandler ();

  public static StorageErrorHandler getInstance () {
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
