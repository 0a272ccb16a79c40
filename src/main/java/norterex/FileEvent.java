package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A path of a repository that a scan reports as changed on disk, to be looked at again.
 */
public final class FileEvent {
   @NotNull
   private final VfsPath path;

   public FileEvent(@NotNull VfsPath path)
   {
      if (path == null)
      {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      this.path = path;
   }


   @NotNull
   public VfsPath getPath()
   {
      return path;
   }


   @Override
   public boolean equals(Object o)
   {
      // Events are equal when their paths are, so a set of events holds each changed path once.
      return o instanceof FileEvent && path.equals(((FileEvent) o).path);
   }


   @Override
   public int hashCode()
   {
      // Uses only the path, as equals does.
      return path.hashCode();
   }


   @Override
   public String toString()
   {
      return "FileEvent: " + path;
   }
}
