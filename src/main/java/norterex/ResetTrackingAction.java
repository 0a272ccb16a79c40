package norterex;

/**
 * Removes the upstream setting of the selected local branch after the user confirms.
 */
public final class ResetTrackingAction extends OperationGuard {

   public ResetTrackingAction(ChangesViewModel model, ActionContext opModel) {
      super(model, opModel);
      if(model == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(opModel == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         model.addDelegate(this);
      }
   }

   protected boolean canResetTracking(ChangesViewModel model) {
      if(model == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         RefreshResult state = model.getBranchState();
         // Without a branch selection, availability depends on the status view. With one, the
         // selected item must have an upstream.
         if(!state.hasItems()) {
            return model.getStatusState().isEnabled();
         } else {
            BranchItem item = state.getItem();
            return item != null && item.getUpstream() != null;
         }
      }
   }

   protected void resetTracking(ChangesViewModel model) {
      if(model == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(model.ensureLocalBranches("Select the branch for which to reset tracking.", true, false)) {
         RefreshResult state = model.getBranchState();
         ActionContext opModel = this.getModel();
         NodeCacheView ref = state.requireItem().getBranchRef();
         String title = BranchStrings.resetTrackedBranchTitle();
         String message = BranchStrings.resetTrackingMessage(ref.getName());
         String hint = BranchStrings.resetTrackingNote();
         String button = BranchStrings.resetName();
         if(ConflictChecker.confirm(title, message, hint, button, false, opModel.getContext())) {
            opModel.getRunner().execute(new ResetTrackingTask(state.requireRepo(), ref), new PrefixFilter(BranchStrings.resetTrackedBranchTitle()));
         }

      }
   }

   @Override
   protected boolean isApplicable(ChangesViewModel toggleSetting) {
      return this.canResetTracking(toggleSetting);
   }

   @Override
   protected void performAction(ChangesViewModel data) {
      this.resetTracking(data);
   }
}
