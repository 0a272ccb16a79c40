package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The rewrite state of one push to Subversion, kept in memory for as long as the push runs.
 */
public final class DefaultConflictHandler extends ConflictHandler {
   @NotNull
   private final GitSvnRepository repository;

   public DefaultConflictHandler(@NotNull GitSvnRepository repository) {
      // Checked at run time as well, since the NotNull annotation alone does not stop a null
      // argument.
      if (repository == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      this.repository = repository;
   }

   @Override
   public String toString() {
      return "rewrite state of " + repository;
   }
}
