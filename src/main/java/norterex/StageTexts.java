package norterex;

/**
 * Class StageTexts provides texts for the stage dialogs.
 */
public class StageTexts extends StageTextsBase {

   /**
    * @postcondition RESULT != null
    */
   public static String getStageDescription() {
      return "Save working tree changes in the Index for later commit";
   }


   /**
    * @postcondition RESULT != null
    */
   public static String getStageSelectPrompt() {
      return "Select the files to stage to the Index.";
   }


   /**
    * @postcondition RESULT != null
    */
   public static String getStageTitle() {
      return "Stage";
   }


   /**
    * @postcondition RESULT != null
    */
   public static String getNoStageableMessage() {
      return "No files found that could be staged.";
   }


   /**
    * @postcondition RESULT != null
    */
   public static String getNoChangesMessage() {
      return "Could not find files with modified working tree, untracked or missing files.";
   }
}
