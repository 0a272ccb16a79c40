package norterex;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BinaryDetector {
  private final int maxProbeLength;

  public BinaryDetector(int maxProbeLength) {
    this.maxProbeLength = maxProbeLength;
  }

  /**
   * Any character code below 9 (tab) marks the content as binary. An empty reader counts as text.
   * At most maxProbeLength + 2 characters are checked; for example, 0 checks 2.
   */
  public boolean isText(@NotNull Reader reader) throws IOException {
    if (reader == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    int i = reader.read();
    int count = 0;
    while (i >= 0) {
      if (i < 9) {
        return false;
      }
      if (count > this.maxProbeLength) {
        break;
      }
      i = reader.read();
      count++;
    }
    return true;
  }

  /**
   * A null file passes. Binary content raises BinaryFileException.
   */
  public void checkText(@Nullable File file, @NotNull InputReaderFactory encoding) throws IOException {
    if (encoding == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if (file == null) {
      return;
    }


    FileInputStream is = new FileInputStream(file);
    try {
      if (!isText(encoding.wrap(is))) {
        throw new BinaryFileException(file);
      }
    } finally {
      // The stream is closed even when the check throws.
      FileUtils.closeQuietly(is);
    }
  }

  public boolean isBinary(@NotNull InputReaderFactory encoding, @Nullable StreamSource file) throws IOException {
    if (encoding == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // An absent file is never binary.
    if (file == null) {
      return false;
    }


    InputStream is = file.openStream();
    try {
      return !isText(encoding.wrap(new BufferedInputStream(is)));
    } finally {
      FileUtils.closeQuietly(is);
    }
  }
}
