package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Before reading the last commit message, checks that the selected repository is not in the middle
 * of a rebase, merge or cherry-pick.
 */
public final class InProgressStateHandler
  extends OperationGuard
{
  private final WindowStateSource stateListener;

  public InProgressStateHandler(ChangesViewModel model,
                                WindowStateSource stateListener,
                                ActionEnvironment context)
  {
    super(model, context);
    this.stateListener = stateListener;
    model.addListener(this);
  }

  protected boolean isApplicable(@NotNull ChangesViewModel model)
  {
    return model.getSingleSelectedBranch() != null;
  }

  protected void handleState(@NotNull ChangesViewModel model)
  {
    GitRepositorySnapshot repository =
      Guard.requireNonNull(model.getSingleSelectedBranch());
    if (!checkRepository(repository, CommitMessageStrings.getDialogTitle(), this.model.getContext()))
      return;
    GitOperationState state = repository.getState();
    // Only REBASING, MERGING and CHERRY_PICKING are expected; any other non-normal state is
    // treated as an internal error.
    if (state != GitOperationState.NORMAL)
    {
      String operation;
      if (state == GitOperationState.REBASING)
        operation = "rebasing";
      else if (state == GitOperationState.MERGING)
        operation = "merging";
      else if (state == GitOperationState.CHERRY_PICKING)
        operation = "cherry-picking";
      else
        throw new CheckFailedException("unexpected root state " + state);
      ConflictChecker.showError(CommitMessageStrings.getDialogTitle(), CommitMessageStrings.getInProgressMessage(),
        CommitMessageStrings.getInProgressDetail(operation), false, this.model.getContext());
      return;
    }
    // The message is read asynchronously through the executor, not on this thread.
    EditCommitMessageFactory reader =
      new EditCommitMessageFactory(repository, stateListener, this.model);
    this.model.getExecutor().execute(reader);
  }

  @Override
  protected void performAction(ChangesViewModel model)
  {
    handleState(model);
  }
}
