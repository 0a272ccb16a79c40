package norterex;

import org.jetbrains.annotations.NotNull;

public final class TreeSyncHandler extends ExtensionRequirement {

  /**
   * Synced and unsynced variants differ only in the flag passed to TreeSync.applySync.
   */
  @NotNull
  public static UiAction createSynced(@NotNull final RepoModel repo,
                                      @NotNull final RepoServices services) {
    return new TreeSyncHandler(repo, true, services);
  }

  @NotNull
  public static UiAction createUnsynced(@NotNull final RepoModel repo,
                                       @NotNull final RepoServices services) {
    return new TreeSyncHandler(repo, false, services);
  }

  private final boolean synced;

  private TreeSyncHandler(@NotNull final RepoModel repo,
                          final boolean synced,
                          @NotNull final RepoServices services) {
    super(repo, services);
    this.synced = synced;
    repo.addChange(this);
  }

  @Override
  protected boolean isApplicable(@NotNull final RepoModel repo) {
    // The handler applies only when TreeSync accepts the current pushable commits.
    return TreeSync.canSync(repo.getPushableCommits());
  }

  @Override
  protected void perform(@NotNull final RepoModel repo) {
    TreeSync.applySync(repo.getPushableCommits(), this.synced, getExtensionContext().getSettings());
  }

}
