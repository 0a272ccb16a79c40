package norterex;

/**
 * Base for items with a name that is never null.
 */
public abstract class SvnSshCredentials {
   private final String name;

   /**
    * Null names are rejected, so getName() never returns null.
    */
   protected SvnSshCredentials(String name) {
      // Rejected here so the final field is never null.
      if (name == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.name = name;
      }
   }

   public String getName() {
      String name = this.name;
      // The constructor already rejected null, so this branch is not reached.
      if (name == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return name;
      }
   }
}
