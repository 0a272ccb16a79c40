package norterex;

/**
 * A contract for context objects used in the creation of a {@link LogChooserController}.
 *
 */
public interface LogChooserContext extends LogViewContext {
  /**
   * Settings handed to the commit list.
   */
  SettingsProvider getSettings();

  /**
   * Display options handed to the commit list.
   */
  DisplayOptions getDisplayOptions();

  RepositoryPool getRepositoryCache();

  LogCacheProvider getLogCacheProvider();

  /**
   * Used as the refresh executor for refreshes and the tag panel.
   */
  ProcessListener getRepositoryManager();

  WindowStateSource getHistory();

  RootSelection createRootSelection(ProgressSource monitor);

  /**
   * The stored column and sort state of the chooser's commit list for the repository.
   */
  TableState getTableState(CacheDir cacheDir);

  /**
   * The stored root selection of the repository's chooser.
   */
  StoredValue getRootSetting(CacheDir cacheDir);
}
