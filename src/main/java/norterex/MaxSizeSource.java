package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Caps every stream opened through it at maximumFileSize.
 */
final class MaxSizeSource implements StreamSource {
  final StreamSource source;

  MaxSizeSource(StreamSource source) {
    this.source = source;
  }

  @NotNull
  public InputStream openStream() throws IOException {
    InputStream s = source.openStream();
    // Each open gets a fresh limit, so repeated opens are capped separately.
    LimitedInputStream ret = new LimitedInputStream(s, ComparedFileContents.maximumFileSize);
    if (ret == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return ret;
  }
}
