package norterex;

import java.io.OutputStream;

/**
 * An OutputStream that discards everything written to it; nullStream can be shared because it has
 * no state.
 */
public class NullOutputStream extends OutputStream {
  public static final NullOutputStream nullStream = new NullOutputStream();

  @Override
  public void write(int b) {
    // discarded
  }

  /**
   * Overridden so bulk writes skip OutputStream's per-byte loop.
   */
  @Override
  public void write(byte[] b, int off, int len) {
    // discarded
  }
}
