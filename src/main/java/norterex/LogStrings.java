package norterex;

/**
 * Strings for the Log action and its menu and toolbar items.
 */
public final class LogStrings
{
   public static String getLabel()
   {
      return "Log";
   }


   public static String getDescription()
   {
      return "Show the history of the selected repository or file.";
   }


   /**
    * Same text as getLabel, yet a separate method, so changing one leaves the other alone.
    */
   public static String getToolbarLabel()
   {
      return "Log";
   }
}
