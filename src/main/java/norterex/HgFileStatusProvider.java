package norterex;

import java.util.List;

/**
 * Caches changeset data per Hg root, which is loaded by PhaseRootsChecker.
 */
public final class HgFileStatusProvider extends RootDataProvider {
  private final RootRegistry provider;
  private final HgClientPool project;

  public HgFileStatusProvider(RootRegistry registry, RefreshNotifier notifier, ProcessListener processListener, HgClientPool project) {
    super(notifier, processListener, registry);
    this.provider = registry;
    this.project = project;
  }

  protected RootDataLoader createHgLoader(HgRootConfiguration configuration) {
    return new PhaseRootsChecker(this.provider, configuration, this, this.project);
  }

  /**
   * Returns null when nothing is cached yet for the key.
   */
  public synchronized List getChangesets(HgRootKey key) {
    HgChangesetCache cache = (HgChangesetCache)this.getCachedData((RootKey)key);
    return cache != null?cache.getChangesets():null;
  }

  @Override
  protected RootDataLoader createLoader(RootConfiguration configuration) {
    return this.createHgLoader((HgRootConfiguration)configuration);
  }
}
