package norterex;

/**
 * Dialog that returns the new branch name, or null when it is cancelled.
 */
final class RenameBranchDialog extends AbstractRenameDialog {

   public static String promptForName(String oldName, BranchNameValidator validator, String contextMenuLabel, String hintLabel, Context context) {
      if(context == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else {
         RenameBranchDialog dialog = new RenameBranchDialog(oldName, validator, contextMenuLabel, hintLabel, context);
         return !dialog.openConfirm()?null:dialog.getNewName();
      }
   }

   private final BranchNameValidator validator;


   private RenameBranchDialog(String oldName, BranchNameValidator validator, String contextMenuLabel, String hintLabel, Context context) {
      super(oldName, BranchStrings.renameTitle(), contextMenuLabel, hintLabel, context);
      if(context == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else {
         this.validator = validator;
      }
   }

   @Override
   protected void rename(String oldName, String newName) throws ActionAbortException {
      if(newName == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(oldName != null && !Equality.areEqual(oldName, newName)) {
         this.validator.checkName(oldName);
         this.validator.checkUnique(oldName);
      } else {
         throw new ActionAbortException();
      }
   }
}
