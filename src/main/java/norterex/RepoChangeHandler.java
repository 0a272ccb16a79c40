package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads the cached data of the repository roots that a provider keeps: a subclass says which
 * roots it accepts, creates their empty state and refreshes it from the root's files.
 */
abstract class RepoChangeHandler implements RootDataLoader {

  @NotNull
  protected final HgFileStatusProvider provider;
  @NotNull
  protected final RootRegistry owner;

  protected RepoChangeHandler(@NotNull final HgFileStatusProvider provider, @NotNull final RootRegistry owner) {
    this.provider = provider;
    this.owner = owner;
  }

  protected abstract boolean accepts(RepoEntry entry);

  protected abstract HgChangesetCache createState();

  protected abstract void refreshPhaseRoots(File root, HgChangesetCache cache, Cancellable abort);

  /**
   * Refreshes the state of one root: the previous state when there is one, else a new one. A root
   * that is not accepted has no state.
   */
  @Nullable
  public HgChangesetCache load(@NotNull final RepoEntry entry, @NotNull final File root,
                               @Nullable final HgChangesetCache previous, @NotNull final Cancellable abort) {
    // A root that is no longer accepted loses any previous state, since null is returned even when
    // one was passed.
    if (!accepts(entry)) {
      return null;
    }
    // A previous state is refreshed in place and returned as the same instance.
    final HgChangesetCache cache = previous != null ? previous : createState();
    // A refresh that stops early on abort still returns the partly refreshed state.
    refreshPhaseRoots(root, cache, abort);
    return cache;
  }
}
