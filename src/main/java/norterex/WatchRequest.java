package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A file that a repository wants watched, and how deep below it changes count.
 */
public final class WatchRequest {
   @NotNull
   private final File file;
   @NotNull
   private final Depth depth;

   public WatchRequest(@NotNull File file, @NotNull Depth depth) {
      this.file = file;
      this.depth = depth;
   }

   @NotNull
   public File getFile() {
      return file;
   }

   @NotNull
   public Depth getDepth() {
      return depth;
   }

   /**
    * Both file and depth must match, so one file requested at two depths gives two distinct
    * requests.
    */
   @Override
   public boolean equals(Object other) {
      if (!(other instanceof WatchRequest)) {
         return false;
      }
      WatchRequest request = (WatchRequest) other;
      return file.equals(request.file) && depth.equals(request.depth);
   }

   @Override
   public int hashCode() {
      // Uses the same two fields as equals.
      return file.hashCode() * 31 + depth.hashCode();
   }

   @Override
   public String toString() {
      return file + " (" + depth + ")";
   }
}
