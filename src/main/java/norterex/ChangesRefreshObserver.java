package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Refreshes the repositories of a {@link ChangesViewModel} when the model notifies this observer.
 */
public final class ChangesRefreshObserver
    extends ModelObserver {

  private final ProjectRefresher listener;

  /**
   * The observer registers itself while it is being built, so it hears every change from then on.
   * The listener is not checked for null.
   */
  public ChangesRefreshObserver(@NotNull final ChangesViewModel selectionModel, ProjectRefresher listener) {
    super(selectionModel);

    this.listener = listener;

    selectionModel.addObserver(this);
  }

  /**
   * Only models that have stashes or local branches trigger a refresh.
   */
  protected boolean accepts(@NotNull final ChangesViewModel property) {
    // Fails fast on null before any method is called on the model.
    if (property == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // A model with no stashes and no local branches triggers no refresh.
    return property.getStashes().size() > 0 || property.hasLocalBranches();
  }

  protected void refresh(@NotNull final ChangesViewModel changesViewModel) {

    // Every refresh is recorded as manual before any repository is touched.
    RefreshProblemTracker.recordManualRefresh();

    // A selected commit narrows the refresh only when exactly one repository is involved;
    // otherwise every item is refreshed in full.
    @Nullable final WorkingTreeDirectory commitNode = changesViewModel.getCommitFilter().getSelectedCommit();

    if (commitNode != null) {
      final Set<LocalRepository> repositories = changesViewModel.getStashes();
      // With no stashes or with two or more, repository stays null and the full refresh below runs
      // instead.
      final LocalRepository repository = repositories.size() == 1 ? repositories.iterator().next() : null;

      // with exactly one repository only the path of the selected commit is refreshed
      if (repository != null) {
        listener.refreshWith(repository,
                                                Collections.singletonList(new RefreshRequest(commitNode.getPath(), RefreshMode.RECURSIVE)),
                                                false,
                                                true,
                                                null);

        // Skips the full refresh of every item.
        return;
      }
    }

    // Each repository is refreshed from its root with full depth.
    for (final LocalRepository repository : (List<LocalRepository>) changesViewModel.getItems()) {
      listener.refreshWith(repository,
                                              Collections.singletonList(new RefreshRequest(VfsPath.ROOT, RefreshMode.RECURSIVE)),
                                              false,
                                              true,
                                              null);
    }
  }

  /**
   * The model passed here must be a ChangesViewModel, or the cast fails.
   */
  @Override
  protected boolean accepts(final Object setting) {
    return accepts((ChangesViewModel) setting);
  }

  @Override
  protected void update(final Object property) {
    // Update refreshes without asking accepts again; a value other than a ChangesViewModel throws
    // ClassCastException here.
    final ChangesViewModel changesViewModel = (ChangesViewModel) property;

    refresh(changesViewModel);
  }
}
