package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hears the changes that a scan or the file system reports for a repository: changed files,
 * paths to look at again, and raw file events. Each callback ignores what it is given unless the
 * listener overrides it.
 */
public interface FileChangeListener {
   default void onFileChanged(@NotNull FileChange change) {
   }

   default void onFileEvent(@NotNull FileEvent event, @NotNull Depth depth) {
   }

   /**
    * A raw file event is a path to look at again, to the depth that the event covers.
    */
   default void accept(@NotNull FileChangeEvent event) {
      // Only the path goes into the FileEvent and the depth is passed beside it, so a listener
      // needs to override only onFileEvent to receive raw events.
      onFileEvent(new FileEvent(event.getPath()), event.getDepth());
   }

   /**
    * The label that progress shows while the path is scanned.
    */
   default String getLabel(VfsPath path) {
      // By default the label is the path string itself.
      return path.getPath();
   }

   /**
    * Whether the listener still takes changes.
    */
   default boolean isEnabled() {
      return true;
   }
}
