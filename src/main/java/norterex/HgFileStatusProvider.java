package norterex;

import java.util.ArrayList;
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
    HgChangesetCache cache = (HgChangesetCache)this.getCachedData(key);
    return cache != null?cache.getChangesets():null;
  }

  /**
   * The commits of the changesets cached for the root, read from its repository; null when
   * nothing is cached yet for the root.
   */
  public List getCommits(RepoFile root) {
    List changesets = getChangesets(new HgRootKey(root.getRoot()));
    if(changesets == null) {
      return null;
    }
    GitDetector detector = new GitDetector(root.getRoot());
    detector.open();
    try {
      List commits = new ArrayList();
      for(Object changeset : changesets) {
        commits.add(detector.commitAt(detector.getRevisionIndex((CommitId)changeset)));
      }
      return commits;
    } finally {
      detector.close();
    }
  }

  @Override
  protected RootDataLoader createLoader(RootConfiguration configuration) {
    return this.createHgLoader((HgRootConfiguration)configuration);
  }
}
