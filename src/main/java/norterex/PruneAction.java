package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Prunes the selected repository: after the user confirmed, each remote is fetched in the
 * background and its remote-tracking branches that no longer exist on the remote are deleted.
 */
final class PruneAction extends UiAction {
  @NotNull
  private final ChangesViewModel model;
  @NotNull
  private final ActionScope scope;

  PruneAction(@NotNull ChangesViewModel model, @NotNull ContextProvider contextProvider,
              @NotNull WindowStateSource window, @NotNull ActionScope scope) {
    this.model = model;
    this.scope = scope;
    setLabel(DialogStrings.appendEllipsis("Prune Remote Branches"));
    setDescription("Delete the remote-tracking branches whose branch no longer exists on the remote.");
    // The model updates the action whenever its selection changes.
    model.addAction(this);
  }

  @Override
  protected boolean isEnabled() {
    // Only a single selected repository that is not busy can be pruned.
    GitRepositorySnapshot repository = model.getSingleSelectedBranch();
    return super.isEnabled() && repository != null && !repository.isBusy();
  }

  @Override
  protected void execute() {
    // The selection is read again, since it may have changed after the enabled check.
    final GitRepositorySnapshot repository = model.getSingleSelectedBranch();
    if (repository == null) {
      return;
    }
    // Nothing runs unless the user confirms. Declining schedules no work.
    if (!ConflictChecker.confirm("Prune", "Do you want to prune the remote branches of " + repository.getRoot().getName() + "?",
                                 "Remote-tracking branches whose branch was deleted on the remote will be deleted.", "Prune", false,
                                 scope.getContext())) {
      return;
    }
    scope.getTaskRunner().execute(new ProjectOperation(repository) {
      protected Object execute(@NotNull ProjectLocation graph, @NotNull LogRequest request, @NotNull Target target,
                               @NotNull OperationRefresher context, @NotNull ProgressReporter progress,
                               @NotNull Cancellable cancellable) throws OperationException {
        prune(repository, request, target, progress);
        // Only refs change when pruning, so only refs are refreshed.
        context.refresh(graph, Depth.REFS, false);
        return null;
      }
    }, new PrefixFilter("Prune"));
  }

  /**
   * Fetches each Git remote with "--prune", through the Git executable of the request.
   */
  private static void prune(@NotNull GitRepositorySnapshot repository, @NotNull LogRequest request, @NotNull Target target,
                            @NotNull ProgressReporter progress) throws OperationException {
    for (RemoteInfo remote : repository.getRemoteInfo().getRemotes()) {
      // Svn remotes are skipped, so only Git remotes are fetched and pruned.
      if (!remote.isSvn()) {
        request.remotes().update(remote.getName(), null, true, target.getListener(), progress);
      }
    }
  }
}
