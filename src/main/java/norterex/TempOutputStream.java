package norterex;

import java.io.InputStream;

/**
 * A temporary buffer for content that is written once and read back, kept in memory while it is
 * small and in a temporary file beyond that.
 */
public class TempOutputStream extends HybridBuffer {

  /**
   * Reads the written content back; with deleteOnClose, the temporary file goes with the stream.
   */
  public InputStream open(boolean deleteOnClose) {
    // Pass true only when the temporary file is no longer needed after this stream is read.
    return openInputStream(deleteOnClose);
  }

  /**
   * The number of bytes written, which the object store needs before it reads the content.
   */
  public long getKey() {
    // The key is the number of bytes written so far.
    return getLength();
  }
}
