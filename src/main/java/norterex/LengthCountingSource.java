package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Records how many bytes were read from the most recently opened stream.
 */
final class LengthCountingSource implements StreamSource {
  private final StreamSource source;
  private CountingInputStream counter;

  LengthCountingSource(@NotNull StreamSource source) {
    if (source == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.source = source;
  }

  @NotNull
  public InputStream openStream() throws IOException {
    InputStream s = this.source.openStream();
    // Every open replaces the counter, so the length reflects only the latest stream.
    this.counter = new CountingInputStream(s);
    CountingInputStream ret = this.counter;
    if (ret == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return ret;
  }


  @Override
  public String toString() {
    return this.source.toString();
  }

  /**
   * Returns -1 until openStream has been called.
   */
  public long getLength() {
    return (this.counter != null) ? this.counter.getCount() : -1L;
  }
}
