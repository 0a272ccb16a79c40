package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Menu action that starts cloning a repository from the window.
 */
final class LocalPrefsAction extends UiAction {
   private final MainWindow window;
   private final RepoModel model;
   private final LocalPrefs cloner;

   LocalPrefsAction(@NotNull MainWindow window, @NotNull RepoModel model, @NotNull LocalPrefs cloner) {
      this.window = window;
      this.model = model;
      this.cloner = cloner;
      // Enabled from the start; nothing in this class disables it.
      setEnabled(true);
   }

   @Override
   protected void execute() {
      cloner.startClone(window.getParentProvider());
   }
}
