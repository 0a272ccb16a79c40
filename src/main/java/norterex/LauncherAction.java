package norterex;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Starts the external command of the window in the root directory of each selected Mercurial
 * repository; failures are shown in the context of the view's services.
 */
final class LauncherAction extends ExtensionRequirement {
  private final CommandLauncher launcher;

  LauncherAction(@NotNull final RepoModel model, @NotNull final CommandLauncher launcher,
                 @NotNull final RepoServices services) {
    super(model, services);
    this.launcher = launcher;
    model.addChange(this);
  }

  @Override
  protected boolean isApplicable(@NotNull final RepoModel model) {
    // Enabled when at least one selected item is a repository. Other items are skipped when the
    // action runs.
    for (final Iterator it = model.getChanges().iterator(); it.hasNext(); ) {
      if (it.next() instanceof HgRepositorySnapshot) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void perform(@NotNull final RepoModel model) {
    for (final Iterator it = model.getChanges().iterator(); it.hasNext(); ) {
      final Object change = it.next();
      if (change instanceof HgRepositorySnapshot) {
        // Launched once for each selected repository; failures go to the context of the view's
        // services.
        launcher.launch(((HgRepositorySnapshot) change).getRoot(), getExtensionContext().getContext());
      }
    }
  }
}
