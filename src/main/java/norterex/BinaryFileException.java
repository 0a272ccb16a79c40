package norterex;

import java.io.File;
import java.io.IOException;

/**
 * Signals that a file expected to be text looks binary.
 */
public final class BinaryFileException extends IOException {
  private final File file;

  public BinaryFileException(File file) {
    // The message includes the file's path.
    super(file + " seems to be a binary file.");
    this.file = file;
  }
}
