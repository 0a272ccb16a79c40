package norterex;

class DiscardSelectionListener implements ItemToggleListener
{
   final DiscardDialog dialog;

   DiscardSelectionListener(DiscardDialog dialog)
   {
      this.dialog = dialog;
   }


   @Override
   public void onItemToggled(ChangeItem item)
   {
      // Status-only items have no file content to compare, so they must never get here.
      Guard.require(!item.isStatusOnly());

      // Compares against HEAD or the index, following the mode currently chosen.
      dialog.discardService.openComparison(item.getPath(),
                                          dialog.modeChooser.getSelectedValue() ==
                                          DiscardDialog.headOption ? CompareMode.HEAD
                                                        : CompareMode.INDEX);
   }
}
