package norterex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes a line sequence to a file through the supplied encoding.
 */
public final class ComparePreviewWriter implements ResultWriter {
  public static void writeTo(@NotNull File file, @NotNull LineSequence buffer, @NotNull WriterFactory encoding, @Nullable LineSeparator sep)
    throws IOException {
    // The stream is not closed if createWriter throws, because the try block starts only after the
    // writers are built.
    FileOutputStream sink = new FileOutputStream(file);
    Writer encoded = encoding.createWriter(sink);
    Writer buffered = new BufferedWriter(encoded);
    try {
      TextJoiner.writeJoined(buffer, buffered, sep);
    }
    finally {
      // Closing the buffered writer flushes it and closes the encoder and the file stream beneath
      // it.
      buffered.close();
    }
  }

  private final File file;
  private final WriterFactory writerFactory;
  private final LineSeparatorSource settings;

  public ComparePreviewWriter(@NotNull File file, @NotNull WriterFactory encoding, @Nullable LineSeparatorSource settings) {
    this.file = file;
    this.writerFactory = encoding;
    this.settings = settings;
  }

  public LineSeparatorSource getSettings() {
    return settings;
  }

  public void write(@NotNull LineSequence buffer, @Nullable LineSeparator sep) throws IOException {
    // Writes to the file given at construction.
    this.write(this.file, buffer, sep);
  }

  public void write(@NotNull File file, @NotNull LineSequence buffer, @Nullable LineSeparator sep) throws IOException {
    writeTo(file, buffer, writerFactory, sep);
  }
}
