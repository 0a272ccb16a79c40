package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Refreshes the window's list of repositories from their current state, as the list does itself
 * after a change; the refresh is throttled like the list's own.
 */
final class WindowRefreshAction extends UiAction {
   private final RepoModel model;
   private final ModelRoot actions;

   WindowRefreshAction(@NotNull RepoModel model, @NotNull ModelRoot actions) {
      this.model = model;
      this.actions = actions;
   }

   @Override
   protected void execute() {
      // The refresh is scheduled rather than run at once, so it is throttled the same way as the
      // list's own refreshes.
      actions.scheduleRefresh();
   }
}
