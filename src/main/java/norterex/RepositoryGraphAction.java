package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Repository menu's entry that shows the revision graph of the selected repository: its latest
 * changesets with the lines to their parents.
 */
final class RepositoryGraphAction extends ContextTreeAction {

  RepositoryGraphAction(@NotNull final HgViewContext logContext, @NotNull final RepoModel model,
                        @NotNull final RepoServices services, final CommitHistory history) {
    super(model, services);
  }
}
