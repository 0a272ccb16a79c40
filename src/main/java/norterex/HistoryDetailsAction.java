package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the details of the one selected commit of the history: its id, the repository it belongs
 * to and the path it changed.
 */
final class HistoryDetailsAction extends ExtensionRequirement {

  HistoryDetailsAction(@NotNull final RepoModel model, @NotNull final CommitHistory history,
                       @NotNull final RepoServices services) {
    super(model, services);
    model.addChange(this);
  }

  @Override
  protected boolean isApplicable(@NotNull final RepoModel model) {
    // There must be exactly one selected commit, and it must be a ChangeEntry, because perform
    // casts it.
    return model.getPushableCommits().size() == 1 && model.getPushableCommits().get(0) instanceof ChangeEntry;
  }

  @Override
  protected void perform(@NotNull final RepoModel model) {
    final ChangeEntry entry = (ChangeEntry) model.getPushableCommits().get(0);
    final StringBuilder details = new StringBuilder();
    details.append("Commit: ").append(entry.getRevision().getValue());
    details.append("\nRepository: ").append(entry.getRoot().getRootDirectory().getAbsolutePath());
    // A null path or the root path adds no Path line.
    if (entry.getPath() != null && !entry.getPath().isRoot()) {
      details.append("\nPath: ").append(entry.getPath().getRelativePath());
    }
    // The title shows the short id, and the body shows the full one.
    ConflictChecker.showWithParent("History Details", "Commit " + CommitIds.shortId(entry.getRevision()),
        details.toString(), false, getExtensionContext().getContext());
  }
}
