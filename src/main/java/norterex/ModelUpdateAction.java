package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the selected repository again from disk and puts the new snapshot into the model in place
 * of the old one, so the view and the model's actions show its current state.
 */
final class ModelUpdateAction extends ExtensionRequirement {

  ModelUpdateAction(@NotNull final RepoModel model, @NotNull final RepoServices services) {
    super(model, services);
    model.addChange(this);
  }

  @Override
  protected boolean isApplicable(@NotNull final RepoModel model) {
    // Only a selection of exactly one RepoEntry can be updated.
    return model.getSingleChange() instanceof RepoEntry;
  }

  @Override
  protected void perform(@NotNull final RepoModel model) {
    // isApplicable has checked this same selection, so the cast holds while it is unchanged.
    final RepoEntry entry = (RepoEntry) Guard.requireNonNull(model.getSingleChange());
    final GitDetector detector = getExtensionContext().getRepoHandle().getDetector();
    // The creator keeps the snapshot a RepoEntry, which the handlers of the model expect.
    final HgRepositorySnapshot updated = HgRepositorySnapshot.openWith(entry.getRoot(), entry.getRepoType(), detector, RepoEntry::new);
    // The new snapshot replaces the whole selection, and the pushable commits are kept.
    model.setSelection(Collections.singleton(updated), model.getPushableCommits());
  }
}
