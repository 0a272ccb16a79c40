package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Pushes the current branch of the selected repository to the branch it tracks, without the push
 * dialog: only a summary is confirmed, and the push runs in the background.
 */
public final class PushAction
  extends OperationGuard<ChangesViewModel>
{
  public
  PushAction(@NotNull ChangesViewModel model, @NotNull ActionContext actionContext, @NotNull SettingsProvider notifier)
  {
    super(model, actionContext);
    model.register(this);
  }

  /**
   * Enabled for one selected repository that is not busy and whose current branch tracks a
   * branch.
   */
  @Override
  protected boolean
  isEnabled() {
    GitRepositorySnapshot repository = model.getSingleSelectedBranch();
    // Needs a current branch with an upstream. A detached HEAD or an untracked branch disables the
    // action.
    return repository != null && !repository.isBusy()
        && repository.getBranch() != null && repository.getUpstreamBranch() != null;
  }

  @Override
  protected void
  execute() {
    GitRepositorySnapshot repository = model.getSingleSelectedBranch();
    if (repository == null) return;
    NodeCacheView branch = repository.getBranch();
    if (branch == null) return;

    Context c = model.getContext();
    // A repository whose HEAD is not valid is refused before any remote is looked up.
    if (!checkHeadValid(repository, PushStrings.operationName(), c)) return;

    RemoteSpec remote = PushMapper.remoteFor(repository, branch, PushStrings.operationName(), c);
    // A null result from remoteFor means there is no remote to push to, and nothing is scheduled.
    if (remote == null) return;

    // Declining the summary cancels without scheduling anything.
    if (!ConflictChecker.confirm(PushStrings.title(), "Do you want to push branch '" + branch.getShortName() + "'?",
        "The branch will be pushed to '" + remote.getRemoteName() + "'.", PushStrings.confirmLabel(), false, c))
      return;

    // The plan holds only the current branch.
    RefMapBuilder builder = new RefMapBuilder();
    builder.addRef(branch);
    PushPlan plan = new PushPlan();
    // The remote that remoteFor returns must be a PushSelection. Otherwise this cast throws
    // ClassCastException.
    plan.add(new PushItem(repository, (PushSelection) remote, builder.build(false), false));
    model.getRunner().schedule(new PushJob(plan), PushTask.createProgress("Push"));
  }
}
