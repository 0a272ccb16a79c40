package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the command of the item that has the focus in the window's list, as Enter does in the list
 * itself. Enabled while the focused item offers a command that may run.
 */
final class WindowCommandAction extends UiAction {
   private final RepoModel model;
   private final ModelRoot actions;

   WindowCommandAction(@NotNull RepoModel model, @NotNull ModelRoot actions) {
      this.model = model;
      this.actions = actions;
   }

   @Override
   protected boolean isEnabled() {
      UiAction command = actions.getFocusedItem();
      // Disabled when no item has the focus or its command is disabled.
      return super.isEnabled() && command != null && command.isEnabled();
   }

   @Override
   protected void execute() {
      // Read again rather than reused from isEnabled, because the focus can change in between;
      // null is skipped.
      UiAction command = actions.getFocusedItem();
      if (command != null) {
         command.run();
      }
   }
}
