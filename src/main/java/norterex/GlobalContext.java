package norterex;

import com.miratra.dvcs.transport.ssh.SshGateway;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The application's global context: implemented by the object that owns the application-wide
 * services, which it hands to the parts it creates.
 */
public interface GlobalContext {
    @NotNull
    FrameManagerHolder getActions();

    @NotNull
    TaskFactoryProvider createTaskFactory();

    @NotNull
    WindowStateSource getContextSettings();

    @NotNull
    ViewRefresher getViewRefresher();

    @NotNull
    ProjectList getWorkspaceModel();

    @NotNull
    EvaluationState getHostInfo();

    @NotNull
    TaskExecutor getExecutor();

    @NotNull
    LicenseFile getWorkspace();

    @NotNull
    UpdateChecker getUpdateChecker();

    @NotNull
    Preferences getPreferences();

    @NotNull
    RepoTracker getRepoTracker();

    @NotNull
    AppDirectories getConfig();

    @NotNull
    Registration getNotifier();

    @NotNull
    PreferencesLauncher getStatusMonitor();

    @NotNull
    IdleTaskScheduler getFrameHelper();

    @NotNull
    NotificationService getShell();

    /**
     * Tells the user that neither Git nor Mercurial is configured.
     */
    void showMissingToolsWarning(String title, @Nullable Context parent);

    /**
     * The context must not be null, and the returned task is never null.
     */
    @NotNull
    HistoryTask createHistoryTask(@NotNull Context context);

    @NotNull
    HgLogTask createLogTask(@NotNull Context context);

    @NotNull
    SettingsManager getContext();

    @NotNull
    AppSettingsHolder getAppComponents();

    @NotNull
    SshGateway getSshTransport();

    @NotNull
    SshSessionFactory getSessionFactory();

    @NotNull
    RepositoryOpener getMainViewRefresher();

    @NotNull
    ProjectServiceScope getTreeManager();
}
