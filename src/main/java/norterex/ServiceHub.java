package norterex;

/**
 * Single access point for application services. Methods named create make a new object on each
 * call; the getters return shared services.
 */
public interface ServiceHub {
  SettingsProvider getSettingsProvider();

  CheckProvider getCheckProvider();

  ToolbarStructure getToolbarStructure();

  ContentSource getContentSource();

  PageSource getPageSource();

  RepositoryCache getRepositoryCache();

  CompareEditorSettings getCompareEditorSettings();

  RepositoryApi getRepositoryApi();

  FileCache getFileCache();

  ServiceProvider getServiceProvider();

  DataSource getDataSource();

  RootSettingsLookup getRootSettingsLookup();

  SessionFactory getSessionFactory();

  OptionsProvider getOptionsProvider();

  PanelFactory createPanel(PanelType cls, RepositoryView viewer);

  Handler getHandler();

  ProcessListener getProcessListener();

  BinaryDetector getBinaryDetector();

  ColumnSettings getColumnSettings();

  DialogSource getDialogSource();

  ProgressMonitor getProgressMonitor();

  IdleTaskScheduler getIdleTaskScheduler();

  ActionSource getActionSource();

  Notifier getNotifier();

  NotificationSettings getNotificationSettings();

  LogOpener getActionRunner();

  BlameRunner getBlameRunner();

  GraphPaintContext createGraphContext(GraphPaintSettings paintContext);

  BooleanStore getBooleanStore();
}
