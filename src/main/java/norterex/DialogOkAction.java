package norterex;

/**
 * Action behind the add-and-switch button. It proceeds only if canProceed succeeds.
 */
class DialogOkAction extends UiAction {

   final AbstractAddBranchDialog dialog;


   DialogOkAction(AbstractAddBranchDialog dialog, String actionName) {
      super(actionName);
      this.dialog = dialog;
   }

   @Override
   protected void execute() {
      if(this.dialog.canProceed()) {
         // Must be set before onButtonPressed(2), because that call stores this flag in the
         // preferences.
         this.dialog.switchToBranch = true;
         this.dialog.onButtonPressed(2);
      }

   }
}
