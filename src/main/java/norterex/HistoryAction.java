package norterex;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the history of the selected Mercurial repositories again: each is marked dirty, so its
 * heads and commits are read anew on the next refresh, and the actions of the model read their
 * state again.
 */
final class HistoryAction extends ExtensionRequirement {

  HistoryAction(@NotNull final RepoModel model, @NotNull final CommitHistory history,
                @NotNull final RepoServices services) {
    super(model, services);
    model.addChange(this);
  }

  @Override
  protected boolean isApplicable(@NotNull final RepoModel model) {
    // Applicable as soon as one selected change is a Mercurial snapshot; other kinds of change are
    // ignored.
    for (final Iterator it = model.getChanges().iterator(); it.hasNext(); ) {
      if (it.next() instanceof HgRepositorySnapshot) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void perform(@NotNull final RepoModel model) {
    for (final Iterator it = model.getChanges().iterator(); it.hasNext(); ) {
      final Object change = it.next();
      // Only snapshots are marked dirty; other changes in the selection are left as they are.
      if (change instanceof HgRepositorySnapshot) {
        ((HgRepositorySnapshot) change).setDirty(true);
      }
    }
    // Setting the selection again with the same values makes the model's actions read their state
    // anew.
    model.setSelection(model.getChanges(), model.getPushableCommits());
  }
}
