package norterex;

import java.io.IOException;

public interface DiffModelProvider {
  ColorTheme getTheme();
  /**
   * May throw CancelledException when the given cancellable is cancelled.
   */
  FileComparison2 createSession( Cancellable cancellable ) throws IOException, CancelledException;
}
