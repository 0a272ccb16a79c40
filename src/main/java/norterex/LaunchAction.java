package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Starts the external command of the window in the root directory of the one selected Mercurial
 * repository; failures are shown in the main window.
 */
final class LaunchAction extends ExtensionRequirement {
  private final CommandLauncher launcher;
  private final MainWindow mainWindow;

  LaunchAction(@NotNull final HgViewContext selectionContext, @NotNull final RepoModel model,
               @NotNull final CommitHistory history, @NotNull final RepoServices services,
               @NotNull final CommandLauncher launcher, @NotNull final HgViewContext logContext,
               @NotNull final MainWindow mainWindow) {
    super(model, services);
    this.launcher = launcher;
    this.mainWindow = mainWindow;
    model.addChange(this);
  }

  @Override
  protected boolean isApplicable(@NotNull final RepoModel model) {
    // instanceof is false for null, so the action is disabled unless the single change is a
    // repository.
    return model.getSingleChange() instanceof HgRepositorySnapshot;
  }

  @Override
  protected void perform(@NotNull final RepoModel model) {
    final Object change = model.getSingleChange();
    // Checked again, because the selection may have changed since the action was enabled.
    if (change instanceof HgRepositorySnapshot) {
      // Failures are reported through the main window's parent provider.
      launcher.launch(((HgRepositorySnapshot) change).getRoot(), mainWindow.getParentProvider());
    }
  }
}
