package norterex;

import java.io.IOException;

/**
 * Target for saving compared text, together with its line separator settings.
 */
public interface ResultWriter {
  LineSeparatorSource getSettings();
  void write(LineSequence buffer, LineSeparator sep) throws IOException;
}
