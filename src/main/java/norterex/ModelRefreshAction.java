package norterex;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Marks the selected repositories as dirty, so their state is read again on the next refresh, and
 * lets the actions of the model read their state again.
 */
final class ModelRefreshAction extends ExtensionRequirement {

  ModelRefreshAction(@NotNull final RepoModel model, @NotNull final RepoServices services) {
    super(model, services);
    // Registers with the model so it is updated when the selection changes.
    model.addChange(this);
  }

  @Override
  protected boolean isApplicable(@NotNull final RepoModel model) {
    return !model.getChanges().isEmpty();
  }

  @Override
  protected void perform(@NotNull final RepoModel model) {
    for (final Iterator it = model.getChanges().iterator(); it.hasNext(); ) {
      final Object change = it.next();
      // Only repository snapshots are marked; other selected objects are left untouched.
      if (change instanceof HgRepositorySnapshot) {
        ((HgRepositorySnapshot) change).setDirty(true);
      }
    }
    // Setting the same selection again, with its pushable commits kept, makes the model's actions
    // re-read their state.
    model.setSelection(model.getChanges(), model.getPushableCommits());
  }
}
