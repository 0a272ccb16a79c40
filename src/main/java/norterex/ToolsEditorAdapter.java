package norterex;

/**
 * Forwards a chosen command id to the owning accelerators dialog.
 */
class ToolsEditorAdapter extends CommandSelectionEditor {
   final CustomizeAcceleratorsDialog owner;

   ToolsEditorAdapter(CustomizeAcceleratorsDialog owner, MenuBarStructure menuBuilder, ActionRegistry actionRegistry, Context context) {
      super(menuBuilder, actionRegistry, context);
      this.owner = owner;
   }

   @Override
   protected void commandSelected(String commandId) {
      this.owner.selectCommand(commandId);
   }
}
