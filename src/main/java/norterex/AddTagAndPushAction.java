package norterex;

/**
 * Second confirm button: it validates like the primary action, marks the push request, and closes
 * with result code 2.
 */
class AddTagAndPushAction extends UiAction
{
   final String toolTip;
   final AddTagDialog dialog;

   AddTagAndPushAction( AddTagDialog dialog, String toolTip )
   {
      this.dialog = dialog;
      this.toolTip = toolTip;
   }

   @Override
   protected boolean isEnabled()
   {
      // Unavailable whenever a reason against pushing was given.
      return super.isEnabled() && toolTip == null;
   }

   @Override
   protected void execute()
   {
      if (!dialog.canProceed())
      {
         return;
      }

      dialog.pushRequested = true;
      dialog.close(2);
   }
}
