package norterex;

/**
 * Strings for the Check Out action and its menu and toolbar items.
 */
public class CheckoutStrings
{
   public static String getDescription()
   {
      return "Check out the selected branch, tag or commit, or update to it.";
   }


   /**
    * Short toolbar label; getDescription gives the longer text.
    */
   public static String getToolbarLabel()
   {
      return "Check Out";
   }
}
