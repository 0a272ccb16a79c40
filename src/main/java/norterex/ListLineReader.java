package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects every line of a reader into a list; each line keeps a trailing '\n' only when a line
 * break ended it.
 */
public class ListLineReader extends LineReader {
  private List lines;

  @Override
  protected final void addLine(@NotNull StringBuffer line, boolean eol) {
    if (eol) {
      line.append('\n');
    }

    lines.add(line.toString());
  }

  @NotNull
  public final List readLines(@NotNull Reader reader, @NotNull CancellationCheck cancellationCheck) throws IOException {
    // A fresh list per call, so a second readLines never sees lines from an earlier read.
    lines = new LinkedList();
    readText(new BufferedReader(reader), cancellationCheck);
    // Copied into an ArrayList so callers get indexed access.
    return new ArrayList(lines);
  }
}
