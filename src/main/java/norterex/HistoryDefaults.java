package norterex;

/**
 * The defaults that Mercurial history models start from; get() gives the one shared instance.
 */
public final class HistoryDefaults {
   /**
    * Created once, when the class loads; the private constructor allows no other instance.
    */
   private static final HistoryDefaults DEFAULTS = new HistoryDefaults();

   private HistoryDefaults() {
   }

   public static HistoryDefaults get() {
      return DEFAULTS;
   }
}
