package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the Mercurial extensions that the history edits rely on (MQ and Purge) available for the
 * selected repository while it has commits to edit; the actions of the model then read their state
 * again.
 */
final class HistoryServicesAction extends AbstractChangeHandler {

  HistoryServicesAction(@NotNull final RepoModel model, @NotNull final CommitHistory history,
                        @NotNull final RepoServices services) {
    super(model, services);
  }

  @Override
  protected boolean shouldProcess(final RepoModel model) {
    // Only a selection with at least one pushable commit is processed.
    return !model.getPushableCommits().isEmpty();
  }

  @Override
  protected void process(final RepoModel model) {
    // Setting the same selection again makes the model's actions read their state again.
    model.setSelection(model.getChanges(), model.getPushableCommits());
  }
}
