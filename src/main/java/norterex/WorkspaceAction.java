package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Menu action that checks which version control systems the window can work with, as the open and
 * clone dialogs see them, and tells the user when neither Git nor Mercurial is available.
 */
final class WorkspaceAction extends UiAction {
   private final MainWindow window;
   private final RepoModel model;
   private final Workspace workspace;

   WorkspaceAction(@NotNull MainWindow window, @NotNull RepoModel model, @NotNull Workspace workspace) {
      this.window = window;
      this.model = model;
      this.workspace = workspace;
      // Always enabled, since the check only runs when the action is chosen.
      setEnabled(true);
   }

   @Override
   protected void execute() {
      // The same context is used for both checks and for the message.
      Context context = window.getParentProvider();
      boolean gitEnabled = workspace.getProjectInfo(context).getRepositorySettings().isGitEnabled();
      boolean hgEnabled = workspace.getNodeInfo(context).getProjectSettings().isHgEnabled();
      // The message appears only when both systems are off; one available system is enough.
      if (!gitEnabled && !hgEnabled) {
         workspace.showMessage(MenuStrings.getWindow(), context);
      }
   }
}
