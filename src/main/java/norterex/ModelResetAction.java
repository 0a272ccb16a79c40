package norterex;

import java.util.Collections;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Resets the selected repositories: their dirty mark is cleared and the pushable commits are
 * dropped, so the actions of the model start again from the bare selection.
 */
final class ModelResetAction extends ExtensionRequirement {

  ModelResetAction(@NotNull final RepoModel model, @NotNull final RepoServices services) {
    super(model, services);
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
      // Only snapshots lose their dirty mark.
      if (change instanceof HgRepositorySnapshot) {
        ((HgRepositorySnapshot) change).setDirty(false);
      }
    }
    // The selection stays the same, but the pushable commits are dropped.
    model.setSelection(model.getChanges(), Collections.emptyList());
  }
}
