package norterex;

import java.io.InputStream;

/**
 * An InputStream that is always at end of stream; EMPTY can be shared because it has no state.
 */
public class EmptyInputStream extends InputStream {
  public static final EmptyInputStream EMPTY = new EmptyInputStream();

  @Override
  public int read() {
    return -1;
  }
}
