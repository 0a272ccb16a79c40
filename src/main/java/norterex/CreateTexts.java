package norterex;

/**
 * Names of the jobs that create a submodule or a stash; also shown as their dialogs' titles.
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

   public static String createStashName()
   {
      return "Stash";
   }
}
