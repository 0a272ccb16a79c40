package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Resets the working tree hard to the target branch head, then updates submodules and reports the
 * change.
 */
final class ResetHardAction extends RepositoryOperation {

  public ResetHardAction(ProjectContext project) {
    super(project);
  }

  @Override
  protected InitListener execute(@NotNull ProjectLocation head, @NotNull LogRequest session, @NotNull Target branch,
                                 @NotNull OperationRefresher context,
                                 @NotNull ProgressReporter progress, @NotNull Cancellable cancellable) throws OperationException {
    Log.info("Reset Hard " + head);
    session.getWorkingTree().reset(false, branch.getHeadId(), NodeCacheView.HEAD, ResetMode.HARD, progress);
    // The cached repository info is invalidated before submodules update so the update does not
    // read state from before the reset.
    RepositoryInfoCache.of(session.getRepository()).invalidate();
    SubmoduleUpdater.updateFromSession(null, session, branch, context, progress, cancellable);
    context.notifyChanged(head, RefreshCause.RESET, false);
    return null;
  }
}
