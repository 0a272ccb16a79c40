package norterex;

/**
 * Strings for the stash actions: their menu items, descriptions and toolbar labels.
 */
public class StashStrings
{
   /**
    * Menu labels are the toolbar labels plus an ellipsis, so both change together with StashTexts.
    */
   public static String getSaveLabel()
   {
      return DialogStrings.appendEllipsis(getSaveToolbarLabel());
   }


   public static String getSaveDescription()
   {
      return "Save the local changes of the working tree and the Index as a stash and revert them.";
   }


   public static String getSaveToolbarLabel()
   {
      return StashTexts.stashTitle();
   }


   public static String getApplyLabel()
   {
      return DialogStrings.appendEllipsis(getApplyToolbarLabel());
   }


   public static String getApplyDescription()
   {
      return "Apply the selected stash to the working tree and optionally to the Index.";
   }


   public static String getApplyToolbarLabel()
   {
      return StashTexts.applyTitle();
   }


   public static String getDropLabel()
   {
      return DialogStrings.appendEllipsis(getDropToolbarLabel());
   }


   public static String getDropDescription()
   {
      // The text is plural because the drop action works on a selection of stashes.
      return "Drop the selected stashes.";
   }


   public static String getDropToolbarLabel()
   {
      return StashTexts.dropTitle();
   }
}
