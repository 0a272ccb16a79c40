package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the phase roots caches as necessary.
 */
final class PhaseRootsChecker extends RepoChangeHandler {

  private final HgFileStatusProvider lock;
  private final RepoProvider repoProvider;

  public PhaseRootsChecker(@NotNull final RootRegistry owner,
                           @NotNull final HgRootConfiguration selection,
                           @NotNull final HgFileStatusProvider lock,
                           @NotNull final RepoProvider repoProvider) {
    super(lock, owner);
    this.lock = lock;
    this.repoProvider = repoProvider;
  }

  @Override
  protected boolean accepts(final RepoEntry entry) {
    return entry.getRepoType() == RootValidity.VALID;
  }

  @Override
  protected HgChangesetCache createState() {
    return new HgChangesetCache();
  }

  @Override
  protected void refreshPhaseRoots(final File root, final HgChangesetCache cache, final Cancellable abort) {
    final List<CommitId> changesets = new ArrayList<CommitId>();

    final RepoHandle repo = repoProvider.open(new CacheDir(root));
    try {
      // Both stay null and 0 when the repository has no phase roots, so the cache is then stored
      // as empty with no revision.
      CommitId cachedRevision = null;
      long cacheTimestamp = 0;

      if (repo.getDetector().hasPhaseRoots()) {
        final CommitId oldCachedRevision = cache.getCachedRevision();
        final long oldCacheTimestamp = cache.getCacheTimestamp();
        final File hgDir = GitDetector.find(root);

        cachedRevision = repo.getDetector().getPhaseRootId();
        cacheTimestamp = new File(hgDir, "store/phaseroots").lastModified();

        // Check if an update is necessary.
        if (Equality.equal(cachedRevision, oldCachedRevision)) {
          if (cacheTimestamp == oldCacheTimestamp) {
            return;
          }
        }

        // The phase roots state is different, so fetch it.
        final PhaseRoots phaseRoots = PhaseRoots.read(repo.getDetector());
        changesets.addAll(phaseRoots.getRoots());
      }

      // Stores all values together so readers always see a consistent state.
      synchronized (lock) {
        cache.setChangesets(changesets);
        cache.setCachedRevision(cachedRevision);
        cache.setCacheTimestamp(cacheTimestamp);
      }
    } finally {
      // Closes the handle on every path, including the early return when nothing has changed.
      repo.close();
    }
  }
}
