package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import com.miratra.sc.filemonitor.FileEvent;
import com.miratra.sc.filemonitor.FileEventListener;
import com.miratra.sc.filemonitor.FileMonitor;

/**
 * Watches the log's cache directory and the settings directory and tells the view that its content
 * went stale when a file in them changes. While paused, for instance when the log writes its own
 * cache, changes are not reported.
 */
public final class PausableFileListener implements FileEventListener {
  private static final AppLogger LOG = LogHolder.getLogger();
  private static final WatchOptions OPTIONS = new WatchOptions(true);

  @NotNull
  private final File[] directories;
  @NotNull
  private final ViewStateListener listener;
  @NotNull
  private final FileMonitor monitor;
  /**
   * Volatile, so a pause set on one thread is seen by event callbacks that run on another.
   */
  private volatile boolean paused;

  private PausableFileListener(@NotNull File[] directories, @NotNull ViewStateListener listener, @NotNull FileMonitor monitor) {
    this.directories = directories;
    this.listener = listener;
    this.monitor = monitor;
  }

  /**
   * Starts watching both directories; a directory that can't be watched is logged and left out.
   */
  @NotNull
  public static PausableFileListener watch(@NotNull CacheDir cacheDir, @NotNull File settingsDir, @NotNull ViewStateListener listener,
      @NotNull FileMonitor monitor) {
    // Absolute files are kept so that unregister removes the same files it added.
    PausableFileListener result = new PausableFileListener(
        new File[] { cacheDir.getDirectory().getAbsoluteFile(), settingsDir.getAbsoluteFile() }, listener, monitor);
    for (File directory : result.directories) {
      try {
        // A directory that can't be watched does not stop the other one; the listener is returned
        // either way.
        if (!monitor.addWatch(directory, OPTIONS, result)) {
          LOG.debug("Can't watch " + directory);
        }
      } catch (IOException e) {
        LOG.warn(e.getMessage());
      }
    }
    return result;
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  public void onFileEvent(@NotNull FileEvent event) {
    // Events that arrive during a pause are dropped, not held back for later.
    if (paused) {
      return;
    }
    listener.setStale(false);
  }

  /**
   * Stops watching the directories.
   */
  public void unregister() {
    // Tries every directory, even after an earlier removal failed.
    for (File directory : directories) {
      try {
        monitor.removeWatch(directory, this);
      } catch (IOException e) {
        LOG.warn(e.getMessage());
      }
    }
  }
}
