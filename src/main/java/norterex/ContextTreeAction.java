package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the revision tree of the selected Mercurial repository: its log window, whose graph draws
 * each changeset with the lines to its parents. Offered for a repository that has changesets.
 */
class ContextTreeAction extends ExtensionRequirement {

  ContextTreeAction(@NotNull final RepoModel model, final RepositoryLogContext logContext,
                    final CommitHistory history, @NotNull final RepoServices services) {
    // The log context and history are not used; only the model and services are kept.
    this(model, services);
  }

  protected ContextTreeAction(@NotNull final RepoModel model, @NotNull final RepoServices services) {
    super(model, services);
    model.addChange(this);
  }

  @Override
  protected boolean isApplicable(@NotNull final RepoModel model) {
    final Object change = model.getSingleChange();
    // A repository with a null handle is not offered, whatever else it holds.
    return change instanceof HgRepositorySnapshot && ((HgRepositorySnapshot) change).getRepositoryHandle() != null;
  }

  /**
   * Opens the log window of the repository.
   */
  @Override
  protected void perform(@NotNull final RepoModel model) {
    // Receives the model as well as the window context, besides the selected repository.
    RepositoryHistoryAction.open((HgRepositorySnapshot) Guard.requireNonNull(model.getSingleChange()), getExtensionContext().getContext(), model);
  }
}
