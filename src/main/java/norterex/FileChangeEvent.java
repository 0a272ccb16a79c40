package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A raw file system event of a repository: the path that changed and the depth below it that the
 * change covers.
 */
public final class FileChangeEvent {
   @NotNull
   private final VfsPath path;
   @NotNull
   private final Depth depth;

   /**
    * Both arguments are required. A null one throws IllegalArgumentException naming its position.
    */
   public FileChangeEvent(@NotNull VfsPath path, @NotNull Depth depth) {
      if(path == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(depth == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      }
      this.path = path;
      this.depth = depth;
   }

   @NotNull
   public VfsPath getPath() {
      return path;
   }

   @NotNull
   public Depth getDepth() {
      return depth;
   }

   @Override
   public String toString() {
      return "FileChangeEvent: " + path + " (" + depth + ")";
   }
}
