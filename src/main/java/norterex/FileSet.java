package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The files a user chose for an operation such as staging, each the location of a path in its
 * repository, in the order they were chosen.
 */
public final class FileSet {
   private final List paths;


   public FileSet(Collection paths) {
      if (paths == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      // A copy kept in the caller's order with duplicates; read-only, so getPaths can return the
      // field itself and later changes by the caller never reach it.
      this.paths = Collections.unmodifiableList(new ArrayList(paths));
   }


   /**
    * The chosen files, read-only.
    */
   public List getPaths() {
      return paths;
   }


   public boolean isEmpty() {
      return paths.isEmpty();
   }


   public int size() {
      return paths.size();
   }


   @Override
   public String toString() {
      return paths.toString();
   }
}
