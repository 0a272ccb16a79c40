package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.sc.filemonitor.FileMonitor;

/**
 * Global application services shared by all projects.
 */
public interface AppContext {

  StateHolder getStateHolder();

  @NotNull
  ProjectList getSettings();

  @NotNull
  RootSettingsSet getFileSystem();

  @NotNull
  ToolBarState getSessionStore();

  @NotNull
  ProviderSettingsStore getProcessRunner();

  @NotNull
  NotificationSettings getServices();

  @NotNull
  ServiceLocator getRepositoryProvider();

  @NotNull
  ServiceProviders getProjectModel();

  @NotNull
  UiLayoutSettings getRemoteModel();

  /**
   * The application's frames, which log and blame frames join.
   */
  @NotNull
  FrameManagerHolder getSettingsFolder();

  @NotNull
  NotificationService getNotifications();

  @NotNull
  NotificationSettings getStatusStore();

  @NotNull
  FileMonitor getWatchRegistry();

  @NotNull
  SessionFactory getSourceProvider();

  @NotNull
  RepositoryCache getFileContext();

  @NotNull
  ProcessListener getTaskRunner();

  /**
   * The settings of every known repository root, kept in projects.xml.
   */
  @NotNull
  RootSettingsSet getSettingsStore();

  @NotNull
  Preferences getPreferences();

  /**
   * Opens compare views in the compare tool that the preferences choose.
   */
  @NotNull
  CompareDispatcher getCompareDispatcher();

  /**
   * Opens the blame of a file at a revision, as the log window's Blame does.
   */
  @NotNull
  BlameRunner getBlameRunner();

  /**
   * Opens the log of a file from a commit, as the log window's Log does.
   */
  @NotNull
  LogOpener getActionRunner();

  /**
   * The date formats of the preferences with the formatter of relative dates, as the commit
   * tables show dates.
   */
  @NotNull
  SettingsProvider getDateSettings();

  @NotNull
  ColumnSettings getGraphSettings();

  @NotNull
  GraphPaintContext getRefStore(@NotNull FrameDispatcher dispatcher);

  @NotNull
  FontProvider getConfig();

  @NotNull
  DateFormatProvider getFormatter();

  @NotNull
  FontProvider getStyleSource();

  @NotNull
  org.eclipse.swt.dnd.Clipboard getClipboard();

  @NotNull
  DiffOptions getDiffOptions();

  @NotNull
  java.util.ResourceBundle getResources();

  @NotNull
  IdleTaskScheduler getCacheRegistry();

  @NotNull
  EventHub getSettingsRegistry();

  /**
   * The application's menu bar, which frames build their own menu bar from.
   */
  @NotNull
  MenuBarStructure getTaskListeners();
}
