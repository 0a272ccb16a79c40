package norterex;

/**
 * Strings for the Discard action, its dialog and its menu item.
 */
public class DiscardStrings
{
   public static String getLabel()
   {
      // The menu label is the toolbar label with an ellipsis, since the action opens a dialog.
      return DialogStrings.appendEllipsis(getToolbarLabel());
   }


   public static String getDescription()
   {
      return "Discard the local changes of the selected files.";
   }


   public static String getToolbarLabel()
   {
      return "Discard";
   }


   public static String getTitle()
   {
      // The dialog title equals the toolbar label.
      return getToolbarLabel();
   }


   public static String getResetLabel()
   {
      return "Reset";
   }
}
