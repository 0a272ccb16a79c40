package norterex;

/**
 * Strings for the Discard... group of actions.
 */
public class DiscardLabels extends DiscardStrings
{
   /**
    * Labels for the mode chooser and its Index and HEAD options.
    */
   public static String getRevertToLabel()
   {
      return "Revert to";
   }


   public static String getIndexLabel()
   {
      return "Index";
   }


   public static String getHeadLabel()
   {
      return "HEAD";
   }


   public static String getAbortRebaseLabel()
   {
      return "Abort Rebase";
   }
}
