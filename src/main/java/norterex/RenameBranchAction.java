package norterex;

/**
 * Renames the single selected local branch.
 */
public final class RenameBranchAction extends OperationGuard {

   public RenameBranchAction(ChangesViewModel model, ActionContext opModel) {
      super(model, opModel);
      if(model == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(opModel == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         model.addDelegate(this);
      }
   }

   /**
    * Prompts for a new name. A null result, from cancel or an aborted check, means nothing is
    * queued.
    */
   public static void renameBranch(RefreshResult state, TaskRunner runner, Context context) {
      GitRef oldName = state.requireItem().getRef();
      String newName = RenameBranchDialog.promptForName(oldName.getRefName().getName(), state.getValidator(), "Rename the branch", "Enter the new name for the branch.", context);
      if(newName != null) {
         runner.execute(new RenameBranchTask(state.requireRepo(), oldName, newName), new PrefixFilter("Rename Branch"));
      }

   }

   public static boolean isRenameable(BranchItem item) {
      // The current branch can be renamed as well; BranchItem.isRemote() tells the current one.
      return item != null && item.getBranchRef().isLocal();
   }

   protected boolean canRename(ChangesViewModel model) {
      if(model == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         RefreshResult state = model.getBranchState();
         BranchItem item = state.getItem();
         // With no item selected, rename is enabled only when there is no branch selection and the
         // status is available.
         return item != null?isRenameable(item):model.getStatusState().isEnabled() && !state.hasItems();
      }
   }

   protected void renameSelected(ChangesViewModel model) {
      if(model == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(model.ensureLocalBranches("Select the branch to rename.", true, false)) {
         renameBranch(model.getBranchState(), this.model.getRunner(), this.model.getContext());
      }
   }

   @Override
   protected boolean isApplicable(ChangesViewModel toggleSetting) {
      return this.canRename(toggleSetting);
   }

   @Override
   protected void performAction(ChangesViewModel data) {
      this.renameSelected(data);
   }
}
