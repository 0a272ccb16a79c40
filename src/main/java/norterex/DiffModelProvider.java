package norterex;

import java.io.IOException;

public interface DiffModelProvider {
  /**
   * The path of the item that the session compares.
   */
  VfsPath getTheme();
  /**
   * May throw CancelledException when the given cancellable is cancelled.
   */
  ComparedFileContents createSession( Cancellable cancellable ) throws IOException, CancelledException;
}
