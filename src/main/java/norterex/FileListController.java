package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the rows of a file list panel in the background and hands them to the panel on the UI
 * thread. A load that an open, refresh or clear made outdated is dropped.
 */
final class FileListController {
  private final FileListPanel panel;
  private final RepositoryCache repositoryCache;
  private final Dispatcher icons;
  private final ProcessListener executor;

  private CacheDir repository;
  private FileListInput input;
  private VfsPath entry;
  /**
   * Counts the loads; only the result of the latest one is shown. Accessed on the UI thread.
   */
  private int generation;

  FileListController(@NotNull FileListPanel panel, @NotNull RepositoryCache repositoryCache, @NotNull Dispatcher icons, @NotNull ProcessListener executor) {
    this.panel = panel;
    this.repositoryCache = repositoryCache;
    this.icons = icons;
    this.executor = executor;
  }

  /**
   * The icons the panel's rows are drawn with.
   */
  public Dispatcher getIcons() {
    return icons;
  }

  /**
   * Shows the files of the input, selecting the row of the given path once they are loaded.
   */
  public void open(@NotNull CacheDir repository, @NotNull FileListInput input, @NotNull VfsPath entry) {
    this.repository = repository;
    this.input = input;
    this.entry = entry;
    load();
  }

  /**
   * Loads the current input again; nothing happens while no input is shown.
   */
  public void refresh() {
    if (input != null) {
      load();
    }
  }

  public void clear() {
    input = null;
    entry = null;
    // Raising the number drops the result of any load still running.
    generation++;
    panel.setItems(Collections.<ChangedFileRow>emptyList(), null);
  }

  private void load() {
    // Each load takes a new number; a later open, refresh or clear raises it, so this load's
    // result is dropped.
    final int loadGeneration = ++generation;
    // The fields are copied because a later open may change them while this load still runs in the
    // background.
    final CacheDir loadRepository = repository;
    final FileListInput loadInput = input;
    final VfsPath loadEntry = entry;
    executor.execute(new Runnable() {
      public void run() {
        final List<? extends ChangedFileRow> items = loadInput.loadItems(loadRepository, repositoryCache);
        Fonts.runLater(new Runnable() {
          public void run() {
            // Runs on the UI thread, the same thread that changes generation, so the check and
            // setItems cannot interleave with a newer load.
            if (loadGeneration == generation) {
              panel.setItems(items, findNode(items, loadEntry));
            }
          }
        });
      }
    });
  }

  private static ChangedFileRow findNode(List<? extends ChangedFileRow> items, VfsPath path) {
    // Without an entry to select, no row is selected.
    if (path == null) {
      return null;
    }
    // The first row whose entry equals the path wins; null when none matches.
    for (Iterator<? extends ChangedFileRow> it = items.iterator(); it.hasNext();) {
      ChangedFileRow node = it.next();
      if (path.equals(node.getEntry())) {
        return node;
      }
    }
    return null;
  }
}
