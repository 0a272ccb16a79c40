package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps track of the repository roots that each frame shows, so that work for a root (watching
 * its files, idle tasks) happens while some frame shows it.
 */
public interface FileWatcher extends ExecutionSettings {
  /**
   * A root stays tracked while at least one registered frame shows it; unregister with the same
   * root and frame.
   */
  void register(@NotNull File root, @NotNull ParentFrame frame);

  void unregister(@NotNull File root, @NotNull ParentFrame frame);

  /**
   * Scans every root that a frame shows again; a watcher that keeps no scans has nothing to do.
   */
  default void reload() {
  }

  /**
   * Starts watching the file's tree; the callback hears of its changes. A watcher that keeps no
   * watches has nothing to do.
   */
  default void watch(@NotNull File file, @NotNull MonitorCallback callback) {
  }
}
