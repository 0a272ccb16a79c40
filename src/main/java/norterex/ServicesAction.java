package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the Mercurial extensions that the queue and clean-up handlers of the window rely on (MQ
 * and Purge) available for the selected repository, asking the user before enabling them; the
 * actions of the model then read their state again.
 */
final class ServicesAction extends AbstractChangeHandler {

  ServicesAction(@NotNull final RepoModel model, @NotNull final RepoServices services) {
    super(model, services);
  }

  @Override
  protected boolean shouldProcess(final RepoModel model) {
    // Always processes, without checking any model state first.
    return true;
  }

  @Override
  protected void process(final RepoModel model) {
    model.setSelection(model.getChanges(), model.getPushableCommits());
  }
}
