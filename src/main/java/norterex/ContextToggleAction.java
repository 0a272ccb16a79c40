package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Turns merging of new heads after a pull on (or off) for the selected Mercurial repository; the
 * choice is kept in the repository's pull settings, which the pull dialog offers as its default.
 * Offered while the setting differs from the state this action sets.
 */
final class ContextToggleAction extends ExtensionRequirement {
  private final boolean mergeNewHeads;
  @NotNull
  private final StatusHandlerProvider settings;

  ContextToggleAction(final boolean mergeNewHeads, @NotNull final RepoModel model, @NotNull final StatusHandlerProvider settings,
                      final CommitHistory history, @NotNull final RepoServices services) {
    super(model, services);
    this.mergeNewHeads = mergeNewHeads;
    this.settings = settings;
    model.addChange(this);
  }

  @Override
  protected boolean isApplicable(@NotNull final RepoModel model) {
    final Object change = model.getSingleChange();
    if (!(change instanceof HgRepositorySnapshot)) {
      return false;
    }
    final StatusHandler handler = this.settings.getStatusHandler((HgRepositorySnapshot) change);
    // Only changeable pull settings qualify, and only while they differ from this toggle's state,
    // so of the on and off pair just one is offered at a time.
    return handler instanceof PullConfigurable && handler.isMergeNewHeads() != this.mergeNewHeads;
  }

  @Override
  protected void perform(@NotNull final RepoModel model) {
    final HgRepositorySnapshot repository = (HgRepositorySnapshot) Guard.requireNonNull(model.getSingleChange());
    final PullConfigurable pullSettings = (PullConfigurable) this.settings.getStatusHandler(repository);
    // Keeps the update choice as it is and changes only the merge choice.
    pullSettings.setUpdateAndMergeNewHeads(pullSettings.isUpdate(), this.mergeNewHeads);
    // The other toggle and this one swap their applicability.
    model.setSelection(model.getChanges(), model.getPushableCommits());
  }
}
