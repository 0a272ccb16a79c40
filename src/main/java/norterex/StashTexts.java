package norterex;

/**
 * Texts of the stash dialogs and confirmations.
 */
public class StashTexts
{
   public static String stashTitle()
   {
      return "Save Stash";
   }


   public static String saveDetail()
   {
      return "The saved stash can be applied later. Entering a message is recommended for easier identification of stashes.";
   }


   public static String applyTitle()
   {
      return "Apply Stash";
   }


   public static String applyOnlyLabel()
   {
      return "Apply";
   }


   public static String applyDropLabel()
   {
      return "Apply and Drop";
   }


   public static String dropTitle()
   {
      return "Drop Stash";
   }


   /**
    * The question of the drop confirmation, for one stash or the given number of them.
    */
   public static String dropMessage(int count)
   {
      // Any count other than 1, including 0, uses the plural form, for example 3 gives "the 3
      // selected stashes".
      return count == 1
             ? "Do you really want to drop the selected stash?"
             : "Do you really want to drop the " + count + " selected stashes?";
   }


   public static String dropConfirmLabel()
   {
      return "A dropped stash can't be restored easily.";
   }


   public static String dropButtonLabel(int count)
   {
      // This uses the same count rule as dropMessage, so the button and the question agree.
      return count == 1 ? "Drop Stash" : "Drop Stashes";
   }
}
