package norterex;

/**
 * Names of the output filters of background tasks.
 */
public final class FilterPrefixes {
   private static final String SUBMODULE = "submodule";

   private FilterPrefixes() {
   }

   /**
    * The filter of the output of submodule commands.
    */
   public static String submodule() {
      // Changing this value renames the filter wherever it is used.
      return SUBMODULE;
   }
}
