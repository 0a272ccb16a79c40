package norterex;

import java.io.IOException;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;

public abstract class LineReader {
  /**
   * callback which adds a single line
   */
  protected abstract void addLine(@NotNull StringBuffer line, boolean eol);

  protected LineReader() {
  }

  /**
   * buffer that accumulates the read characters until a single line is available
   */
  private final StringBuffer buffer = new StringBuffer(512);

  /**
   * Reads char by char into lines and always closes the reader, even on cancel or error. The last
   * segment is flushed without eol, even when it is empty.
   */
  public void readText(@NotNull Reader reader, CancellationCheck cancellationCheck) throws IOException {
    char lastEol = 0;
    long counter = 0;

    try {
      for (;;) {
        int ch = reader.read();

        if (ch < 0) {
          break;
        }

        // The check runs on characters 0, 1000, 2000 and so on, so a cancel is seen within 1000
        // characters.
        if ((counter++ % 1000) == 0) {
          // check for cancellation every 1000 characters, starting with the first one
          if (cancellationCheck != null && cancellationCheck.isCancelled()) {
            throw new ReadCancelledException();
          }
        }

        char c = (char) ch;

        // A CR just after an LF, or an LF just after a CR, is dropped so that pair counts as one
        // break. "\r\r" still gives two breaks.
        if (lastEol != 0) {
          if (c != lastEol) {
            lastEol = 0;

          } else {
            lastEol = 0;
            continue;
          }
        }

        /*
         * treat CRLF, LFCR, CR and LF each as a single line break
         */
        if (c == '\r') {
          flushLine(true);
          lastEol = '\n';
        } else if (c == '\n') {
          flushLine(true);
          lastEol = '\r';
        } else {
          buffer.append(c);
        }
      }

      flushLine(false);

    } finally {
      FileUtils.closeQuietly(reader);
    }
  }

  private void flushLine(boolean eol) {
    addLine(buffer, eol);
    // The buffer is reset only after addLine, so subclasses must copy the line and not keep the
    // buffer.
    buffer.setLength(0);
  }
}
