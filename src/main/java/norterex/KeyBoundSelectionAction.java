package norterex;

import java.util.Collections;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Refreshes the selected repositories in full through the window's refresh queue; refresh failures
 * are shown to the user.
 */
final class KeyBoundSelectionAction extends ModelBoundAction {
  @NotNull
  private final HgAddRemoveAction refreshQueue;

  KeyBoundSelectionAction(@NotNull final RepoModel model, @NotNull final HgAddRemoveAction refreshQueue) {
    super(model);
    this.refreshQueue = refreshQueue;
    model.addChange(this);
  }

  @Override
  protected boolean isApplicable(@NotNull final RepoModel model) {
    // Enabled as soon as anything is selected, but perform casts every selected item to a
    // repository.
    return !model.getChanges().isEmpty();
  }

  @Override
  protected void perform(@NotNull final RepoModel model) {
    // Each repository is scheduled on its own, with its own finish callback.
    for (final Iterator it = model.getChanges().iterator(); it.hasNext(); ) {
      // The model holds the selected repositories; the queue works on their roots.
      final HgRepositorySnapshot repository = (HgRepositorySnapshot) it.next();
      // No entries means the whole root is refreshed; recursive, and with the context for errors.
      // Once refreshed, the repository is marked dirty, so the window reads and shows it again.
      refreshQueue.scheduleFiles(new HgRepositoryRoot(repository.getRoot()), Collections.emptyList(), true, true, new Finishable() {
        public void finish() {
          repository.setDirty(true);
          Fonts.invokeLater(new Runnable() {
            public void run() {
              // The changes and commits are read when this runs, not when the refresh was
              // scheduled, so a selection changed meanwhile is kept.
              model.setSelection(model.getChanges(), model.getPushableCommits());
            }
          });
        }
      });
    }
  }
}
