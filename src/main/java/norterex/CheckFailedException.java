package norterex;

/**
 * Class CheckFailedException describes serious errors caused by bugs.
 */

public final class CheckFailedException extends RuntimeException {
  public CheckFailedException() {
  }

  public CheckFailedException(String message) {
    super(message);
  }

  public CheckFailedException(Throwable cause) {
    super(cause);
  }

  public CheckFailedException(String message, Throwable cause) {
    super(message, cause);
  }
}
