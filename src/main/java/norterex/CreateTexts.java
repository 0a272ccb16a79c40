package norterex;

/**
 * Names of the jobs that add a submodule; also shown as their dialogs' titles.
 */
public final class CreateTexts
{
   private CreateTexts()
   {
   }

   public static String addSubmoduleName()
   {
      return "Add Submodule";
   }

   /**
    * The Add Submodule wizard (StashCreateDialog) and the job it makes, which clones a repository
    * into the repository as a submodule.
    */
   public static String createStashName()
   {
      // Delegates to addSubmoduleName, so the wizard's title and the job's name always match.
      return addSubmoduleName();
   }
}
