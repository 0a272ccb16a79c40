package norterex;

/**
 * Fixed English labels and messages for the conflict solver menus and prompts.
 */
public final class ConflictSolverMenuTexts {
   /**
    * Plain text without mnemonic characters.
    */
   public static String editLabel() {
      return "Edit";
   }

   public static String fileLabel() {
      return "File";
   }

   public static String goToLabel() {
      return "Go To";
   }

   public static String viewLabel() {
      return "View";
   }

   public static String windowLabel() {
      return "Window";
   }

   public static String unresolvedConflictsTitle() {
      return "Unresolved Conflicts";
   }

   /**
    * Worded as a yes/no question.
    */
   public static String closeConflictSolverPrompt() {
      return "Do you want to close the Conflict Solver?";
   }

   public static String unresolvedConflictsMessage() {
      return "Not all conflicts have been resolved.";
   }

   public static String nextConflictLabel() {
      return "Next Conflict";
   }

   /**
    * Same text as the label; kept as its own method so name and label can differ.
    */
   public static String nextConflictName() {
      return "Next Conflict";
   }

   public static String nextConflictDescription() {
      return "Go to next conflict.";
   }

   public static String previousConflictLabel() {
      return "Previous Conflict";
   }

   /**
    * Shorter form of the previous-conflict label, used where space is tight.
    */
   public static String prevConflictShortLabel() {
      return "Prev. Conflict";
   }

   public static String previousConflictDescription() {
      return "Go to previous conflict.";
   }

   public static String unsavedChangesTitle() {
      return "Unsaved Changes";
   }

   public static String unsavedChangesMessage() {
      // Worded as a yes/no question; saveChangesLabel is the text for the save choice.
      return "The merge result has unsaved changes. Do you want to save them?";
   }

   public static String saveChangesLabel() {
      return "Save";
   }
}
