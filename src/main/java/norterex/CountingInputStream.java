package norterex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes the bytes of a stream through and counts how many were read or skipped.
 */
final class CountingInputStream extends FilterInputStream {
  private long count;
  /**
   * The count at the last mark; 0 until mark is called.
   */
  private long mark;

  CountingInputStream(InputStream in) {
    super(in);
  }

  public long getCount() {
    return this.count;
  }

  @Override
  public int read() throws IOException {
    int b = super.read();
    if (b >= 0) {
      this.count++;
    }
    return b;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    int read = super.read(buffer, offset, length);
    // -1 at the end of the stream must not lower the count.
    if (read > 0) {
      this.count += read;
    }
    return read;
  }

  @Override
  public long skip(long n) throws IOException {
    long skipped = super.skip(n);
    // Skipped bytes count as consumed, so getCount stays the position in the stream.
    this.count += skipped;
    return skipped;
  }

  @Override
  public synchronized void mark(int readLimit) {
    super.mark(readLimit);
    this.mark = this.count;
  }

  @Override
  public synchronized void reset() throws IOException {
    super.reset();
    // Bytes read again after a reset are counted only once.
    this.count = this.mark;
  }
}
