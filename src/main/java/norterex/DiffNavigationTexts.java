package norterex;

/**
 * Texts of the actions that move between the differences of a compare or merge view.
 */
public final class DiffNavigationTexts {
   /**
    * Only static texts are held here, so the class is never instantiated.
    */
   private DiffNavigationTexts() {
   }

   public static String previousDiffLabel() {
      return "Previous Difference";
   }

   public static String previousDiffDescription() {
      return "Go to previous difference.";
   }

   public static String previousDiffTooltip() {
      // The tooltip is abbreviated; the tooltip for the next difference keeps the full text.
      return "Prev. Difference";
   }

   public static String nextDiffLabel() {
      return "Next Difference";
   }

   public static String nextDiffDescription() {
      return "Go to next difference.";
   }

   public static String nextDiffTooltip() {
      return "Next Difference";
   }
}
