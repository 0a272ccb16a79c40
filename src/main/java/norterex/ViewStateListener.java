package norterex;

/**
 * A view told when its cached content goes stale or its refreshing is paused.
 */
public interface ViewStateListener {
  /**
   * True marks the cached content as stale.
   */
  void setStale(boolean cacheDisabled);

  void setRefreshPaused(boolean paused);
}
