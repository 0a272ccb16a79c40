package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the command of the item that has the focus in the window's list, as Enter does in the list
 * itself. Enabled while the focused item offers a command that may run.
 */
final class WindowCommandAction extends Action3 {
   private final RepoModel model;
   private final ModelRoot actions;

   WindowCommandAction(@NotNull RepoModel model, @NotNull ModelRoot actions) {
      this.model = model;
      this.actions = actions;
   }

   @Override
   protected boolean isEnabled() {
      Action3 command = actions.getFocusedItem();
      return super.isEnabled() && command != null && command.isEnabled();
   }

   @Override
   protected void execute() {
      Action3 command = actions.getFocusedItem();
      if (command != null) {
         command.run();
      }
   }
}
