package norterex;

/**
 * Strings for the Blame action and its menu and toolbar items, and for the dialog that adds a
 * branch.
 */
public class BlameStrings
{
   /**
    * The label and the toolbar label are separate methods with the same text, so either can change
    * without the other.
    */
   public static String getLabel()
   {
      return "Blame";
   }


   public static String getDescription()
   {
      return "Show who last changed each line of the selected file.";
   }


   public static String getToolbarLabel()
   {
      return "Blame";
   }


   public static String getAddTitle()
   {
      return "Add Branch";
   }


   public static String getAddAndSwitchTitle()
   {
      return "Add and Switch";
   }


   public static String getAddDescription()
   {
      return "Add a new branch.";
   }


   public static String getBranchLabel()
   {
      return "Branch name:";
   }


   public static String getNewNameHint()
   {
      return "Enter the name of the new branch.";
   }


   public static String getExistingNameHint()
   {
      return "Please enter a branch name.";
   }


   public static String getChooseNameHint()
   {
      return "Choose another name to keep the existing branch.";
   }


   public static String getOverwriteLabel()
   {
      return "Overwrite";
   }


   /**
    * The name is put into the message as given; quotes inside it are not escaped.
    */
   public static String getOverwriteMessage(String name)
   {
      return "A branch named '" + name + "' already exists. Do you want to overwrite it?";
   }
}
