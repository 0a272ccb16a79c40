package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the history of the selected Mercurial repository: its latest changesets, newest first, one
 * line each. Offered for a repository that has changesets.
 */
final class RepositoryHistoryAction extends ContextTreeAction {

  RepositoryHistoryAction(@NotNull final RepositoryContext3 logContext, @NotNull final RepoModel model,
                          @NotNull final RepoServices services, final CommitHistory history) {
    super(model, services, "Repository History", false);
  }
}
