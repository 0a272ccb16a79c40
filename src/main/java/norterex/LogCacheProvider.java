package norterex;

/**
 * Provides the cache for hg logs. Only one cache is held at a time; it is recreated on request, for another
 * repository or once it holds too many commits.
 *
 */
public final class LogCacheProvider {
  /**
   * The commit limit is read once at class load: range 0 to Integer.MAX_VALUE, default 10000.
   */
  private static final int CACHE_SIZE = SystemProperties.getIntProperty("logchooser.cache", 0,
                                                                          Integer.MAX_VALUE, 10000);
  private LogCache cache;

  public LogCache getCache(ProjectLocation repository, boolean forceRefresh) {
    // A new cache is built when none exists, when a refresh is forced, for a different repository,
    // or once the commit count exceeds CACHE_SIZE.
    if(this.cache == null || forceRefresh || !this.cache.getGraph().getId().equals(repository.getId()) ||
        cache.getLog().getCommitCount() > CACHE_SIZE) {
      this.cache = new LogCache(repository);
    }

    return this.cache;
  }
}
