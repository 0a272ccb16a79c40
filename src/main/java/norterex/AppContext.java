package norterex;

import org.jetbrains.annotations.NotNull;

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
  ViewContext2 getRemoteModel();
}
