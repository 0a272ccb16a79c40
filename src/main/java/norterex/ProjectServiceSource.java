package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The services of one project: settings, runners, caches, remotes and the factories of sessions,
 * processes and codecs.
 */
public interface ProjectServiceSource {
    SettingsProvider getNotifier();

    @NotNull
    Preferences getPreferences();

    @NotNull
    CommandCache getCache();

    @NotNull
    BlameRunner getBlameRunner();

    @NotNull
    LogOpener getActionRunner();

    @NotNull
    TimeSource getTimeSource();

    @NotNull
    RepositoryCacheImpl getConfig();

    @NotNull
    ProjectPaths getPaths();

    @NotNull
    ToolbarStructure getWorkingTree();

    @NotNull
    RemoteRegistry getRemoteRegistry();

    @NotNull
    RemoteRegistry getSecondaryRemoteRegistry();

    @NotNull
    CompareEditorSettings getCredentials();

    @NotNull
    AppContext getAppContext();

    @NotNull
    RefActionListener getHost();

    @NotNull
    CloneResultHandler getEventDispatcher();

    @NotNull
    SessionProvider asHandle();

    @NotNull
    ServiceProvider getBranches();

    @NotNull
    StateHolder getStateHolder();

    @NotNull
    ColumnSettings getServices();

    /**
     * Each call names the location the codec is for. forLogging marks the logging use, as in
     * buildContext.
     */
    @NotNull
    TextFileCodec createCodec(@NotNull ProjectLocation comparable, boolean forLogging);

    @NotNull
    BinaryDetector getRepoCache();

    @NotNull
    IdleTaskScheduler getLogger();

    @NotNull
    StatusCache getStatusCache();

    @NotNull
    RemoteList getRemotes();

    @NotNull
    ProgressMonitor getSyncState();

    @NotNull
    SettingsHolder getSettings();

    ServiceRegistry getContext();

    @NotNull
    GraphPaintContext createProcess(ProcessOptions options);

    @NotNull
    BooleanStore getBooleanStore();

    @NotNull
    MergeContext getDirectoryInfo(@NotNull ProjectContext project);

    @NotNull
    RootSettings getFileStatus(@NotNull ProjectContext project);

    @NotNull
    MergeSource getLogEntries(ProjectContext project);

    @NotNull
    NotificationSettings getServicesSettings();

    @NotNull
    RepositorySettings buildContext(boolean forLogging, @NotNull Context context);

    RepositoryCache repositoryCache();
}
