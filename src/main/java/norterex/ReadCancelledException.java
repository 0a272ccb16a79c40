package norterex;

import java.io.IOException;

/**
 * thrown if a reading operation was cancelled
 */
public class ReadCancelledException extends IOException {
  public ReadCancelledException() {
    super("Cancelled");
  }
}
