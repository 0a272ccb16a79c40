package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Drops the cached log of the selected repository, so the next log chooser of the window reads
 * its history again from the repository.
 */
final class ContextHistoryAction extends ExtensionRequirement {
  @NotNull
  private final RepositoryLogContext logContext;

  ContextHistoryAction(@NotNull final RepoModel model, @NotNull final RepositoryLogContext logContext,
                       @NotNull final CommitHistory history, @NotNull final RepoServices services) {
    super(model, services);
    this.logContext = logContext;
    model.addChange(this);
  }

  @Override
  protected boolean isApplicable(@NotNull final RepoModel model) {
    // Any selected Mercurial repository qualifies, whatever its state.
    return model.getSingleChange() instanceof HgRepositorySnapshot;
  }

  @Override
  protected void perform(@NotNull final RepoModel model) {
    final HgRepositorySnapshot repository = (HgRepositorySnapshot) Guard.requireNonNull(model.getSingleChange());
    // Passing true asks for the repository root's cache afresh; the returned cache is not used,
    // only the reload matters.
    this.logContext.getLogCacheProvider().getCache(new TargetRepository(repository, VfsPath.ROOT), true);
  }
}
