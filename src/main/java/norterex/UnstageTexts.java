package norterex;

/**
 * Class UnstageTexts provides texts for the Unstage dialogs.
 */
public class UnstageTexts extends UnstageTextsBase {

   /**
    * @postcondition RESULT != null
    */
   public static String getUnstageDescription() {
      return "Revert staged changes from the Index to the working tree";
   }


   /**
    * @postcondition RESULT != null
    */
   public static String getUnstageSelectPrompt() {
      return "Select the files to unstage from the Index.";
   }


   /**
    * @postcondition RESULT != null
    */
   public static String getUnstageTitle() {
      return "Unstage";
   }


   /**
    * @postcondition RESULT != null
    */
   public static String getNothingToUnstageMessage() {
      return "No files found that could be unstaged.";
   }


   /**
    * @postcondition RESULT != null
    */
   public static String getNoStagedChangesMessage() {
      return "Could not find files with staged changes.";
   }
}
