package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One object serves as tracker, session provider, service source and editor support; the as*
 * methods return this same instance under each role.
 */
public final class ProjectServices implements RepositoryTracker, SessionProvider, ProjectServiceSource, EditorSupport, GitLogContext, CompareEditorFactory {
    private final SettingsProvider executor;
    private final FileWatcher fileWatcher;
    private final ServiceRegistry context;
    private final AppContext appContext;
    private final RepositoryCacheImpl config;
    private final RepoRefHolder projectLoader;
    private final ProjectPaths paths;
    private final BinaryDetector repoCache;
    private final RefActionListener host;
    private final CloneResultHandler eventDispatcher;
    private final CredentialStore remoteSource;
    private final ViewFactory sessionFactory;
    private final ProgressMonitor syncState;
    private final SettingsHolder settings;
    private final LogOpener coordinator;
    private final BlameRunner dispatcher;

    /**
     * Every collaborator is injected and stored as given; the order of the parameters differs from
     * the order of the fields, so match them by name.
     */
    public ProjectServices(final AppContext appContext,
                           final SettingsHolder settings,
                           final LogOpener coordinator,
                           final BlameRunner dispatcher,
                           final RepositoryCacheImpl config,
                           final RepoRefHolder projectLoader,
                           final ProjectPaths paths,
                           final BinaryDetector repoCache,
                           final RefActionListener host,
                           final CloneResultHandler eventDispatcher,
                           final ViewFactory sessionFactory,
                           final ProgressMonitor syncState,
                           SettingsProvider executor,
                           final FileWatcher fileWatcher,
                           final ServiceRegistry context,
                           final CredentialStore remoteSource) {
        this.appContext = appContext;
        this.settings = settings;
        this.coordinator = coordinator;
        this.dispatcher = dispatcher;
        this.config = config;
        this.projectLoader = projectLoader;
        this.paths = paths;
        this.syncState = syncState;
        this.fileWatcher = fileWatcher;
        this.repoCache = repoCache;
        this.host = host;
        this.eventDispatcher = eventDispatcher;
        this.sessionFactory = sessionFactory;
        this.executor = executor;
        this.context = context;
        this.remoteSource = remoteSource;
    }

    @Override
    public SettingsProvider getNotifier() {
        return executor;
    }

    @NotNull
    @Override
    public RemoteSession createSession(final boolean forLogging, @NotNull final Context context) {

        // A new password provider is built per session, bound to the caller's context, so
        // credentials prompts are tied to that context.
        final PasswordProvider passwordProvider =
            new PasswordProvider(remoteSource, new CredentialedTextSource(null, context), appContext.getRepositoryProvider().getTransport(),
                                                                context);
        // The settings come from the session factory, so the logging flag and the context decide
        // the Git executable the features are detected for.
        final RepositorySettings settings = buildContext(forLogging, context);

        @NotNull final RemoteSession remoteSession = new RemoteSession(settings, SessionOptions.defaults(), config, GitFeatures.forExecutable(settings.getGitExecutable()), passwordProvider);

        return remoteSession;
    }

    /**
     * Each call opens a fresh non-logging session for the request; the index is passed through
     * unchanged.
     */
    @NotNull
    @Override
    public LogRequest createNode(@NotNull final ProjectContext project, final int index, @NotNull final Context context) {

        // requests must not be created on the UI thread
        Guard.check(!Threads.isUiThread());

        // The callback holds this instance and the context, so the request can reach back to these
        // services.
        return new LogRequest(project, createSession(false, context), new ProjectSessionCallback(this, context), index);
    }

    @NotNull
    @Override
    public Preferences getPreferences() {
        return context.getPreferences();
    }

    @NotNull
    @Override
    public CommandCache getCache() {
        return context.getCache();
    }

    @NotNull
    @Override
    public BlameRunner getBlameRunner() {
        return dispatcher;
    }

    @NotNull
    @Override
    public LogOpener getActionRunner() {
        return coordinator;
    }

    @NotNull
    public LogOpener getCoordinator() {
        return coordinator;
    }

    @NotNull
    public BlameRunner getDispatcher() {
        return dispatcher;
    }

    /**
     * The project paths, which annotate tasks take as their repository services.
     */
    @NotNull
    public ProjectPaths getRepository() {
        return paths;
    }

    @NotNull
    @Override
    public TimeSource getTimeSource() {
        return context.getTimeSource();
    }

    @NotNull
    @Override
    public RepositoryCacheImpl getConfig() {
        return config;
    }

    @NotNull
    @Override
    public ProjectPaths getPaths() {
        return paths;
    }

    /**
     * The project tool bar of the session store, created from the loader's menu workspace the first
     * time it is asked for.
     */
    @NotNull
    @Override
    public ToolbarStructure getWorkingTree() {
        return appContext.getSessionStore().getProjectToolBar(projectLoader.getWorkspace());
    }

    @NotNull
    @Override
    public RemoteRegistry getRemoteRegistry() {
        return appContext.getProjectModel().getPrimaryRegistry();
    }

    @NotNull
    @Override
    public RemoteRegistry getSecondaryRemoteRegistry() {
        return appContext.getProjectModel().getSecondaryRegistry();
    }

    @NotNull
    @Override
    public RepositoryId getRepositoryId() {
        return projectLoader.getRepositoryId();
    }

    @NotNull
    @Override
    public CompareEditorSettings getCredentials() {
        return appContext.getRepositoryProvider().getToolBars().getViewState();
    }

    @NotNull
    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    /**
     * The settings of every repository root, looked up by the project's root directory.
     */
    @NotNull
    @Override
    public RootSettingsSet getRepoSettings() {
        return appContext.getFileSystem();
    }

    /**
     * Log requests are opened by these services themselves.
     */
    @NotNull
    @Override
    public SessionProvider getRequestFactory() {
        return this;
    }

    @NotNull
    @Override
    public RepoRefHolder getProjectLoader() {
        return projectLoader;
    }

    @NotNull
    @Override
    public RefActionListener getHost() {
        return host;
    }

    @NotNull
    @Override
    public CloneResultHandler getEventDispatcher() {
        return eventDispatcher;
    }

    @NotNull
    @Override
    public SessionProvider asHandle() {
        return this;
    }

    @NotNull
    @Override
    public ServiceProvider getBranches() {
        return appContext.getRemoteModel().getViewState();
    }

    @NotNull
    @Override
    public StateHolder getStateHolder() {
        return appContext.getStateHolder();
    }

    @NotNull
    @Override
    public RepositoryTracker asTracker() {
        return this;
    }

    @NotNull
    @Override
    public ColumnSettings getServices() {
        return appContext.getRemoteModel().getPanels();
    }

    /**
     * This codec uses a session built from the global Git settings and default modes, not from the
     * session factory, so it ignores the project context.
     */
    @NotNull
    @Override
    public TextFileCodec createCodec(@NotNull final ProjectLocation comparable, final boolean forLogging) {

        final GitSettings gitSettings = appContext.getRepositoryProvider().getViewState();

        return TextFileCodec.forFile(comparable,
                                            forLogging,
                                            GitSessions.create(new RepositorySettings(gitSettings.getGitExe(),
                                                                                     getTimeSource(),
                                                                                     EnvironmentMode.DEFAULT,
                                                                                     OutputMode.DEFAULT)));
    }

    /**
     * The view store argument is not used; the factory always reads a snapshot of the current
     * preferences at creation time.
     */
    @NotNull
    @Override
    public IndexEditorFactoryImpl createIndexEditorFactory(final RepositoryRoots roots, @Nullable final RepositoryView viewStore) {
        return new IndexEditorFactoryImpl(appContext.getRepositoryProvider(),
                                           projectLoader,
                                           appContext.getProjectModel(),
                                           appContext.getStateHolder(),
                                           fileWatcher,
                                           roots,
                                           context.getPreferences().getSnapshot(),
                                           this,
                                           repoCache,
                                           syncState,
                                           appContext.getRemoteModel());
    }

    @NotNull
    @Override
    public BinaryDetector getRepoCache() {
        return repoCache;
    }

    @NotNull
    @Override
    public RootSettings getRootSettings(@NotNull final ProjectContext project) {
        return appContext.getFileSystem().getRoot(project.getRootDirectory());
    }

    @NotNull
    @Override
    public FileWatcher getFileWatcher() {
        return fileWatcher;
    }

    @NotNull
    @Override
    public EditorSupport asEditor() {
        return this;
    }

    @NotNull
    @Override
    public IdleTaskScheduler getLogger() {
        return context.getIdleTaskScheduler();
    }

    @NotNull
    @Override
    public StatusCache getStatusCache() {
        return context.getStatusCache();
    }

    @NotNull
    @Override
    public Set getRootFiles() {
        return appContext.getFileSystem().getRootFiles();
    }

    @NotNull
    @Override
    public RemoteList getRemotes() {
        return appContext.getRepositoryProvider().getRemoteSettings().getRemotes();
    }

    @NotNull
    @Override
    public ProgressMonitor getSyncState() {
        return syncState;
    }

    @NotNull
    @Override
    public SettingsHolder getSettings() {
        return settings;
    }

    @Override
    public ServiceRegistry getContext() {
        return context;
    }

    /**
     * The scope binds this instance to the context of the options, so sessions opened through the
     * process use that context.
     */
    @NotNull
    @Override
    public GraphPaintContext createProcess(final ProcessOptions options) {
        return new GraphPaintContext(new ProjectScope(this, options.getContext()),
                                                      executor,
                                                      context.getTimeSource(),
                                                      options,
                                                      appContext.getRepositoryProvider().getDisplaySettings(),
                                                      getStateHolder());
    }

    @NotNull
    @Override
    public BooleanStore getBooleanStore() {
        return appContext.getRemoteModel().getTableSettings();
    }

    /**
     * These three lookups resolve the root settings of the project's root directory anew on each
     * call.
     */
    @NotNull
    @Override
    public MergeContext getDirectoryInfo(@NotNull final ProjectContext project) {
        return getRootSettings(project).getLogSettings();
    }

    @NotNull
    @Override
    public RootSettings getFileStatus(@NotNull final ProjectContext project) {
        return getRootSettings(project).getLogOptions();
    }

    @NotNull
    @Override
    public MergeSource getLogEntries(final ProjectContext project) {
        // The merge dialogs show the commit list of the merge settings, which loads with the
        // application's services.
        final RootSettings settings = this.getRootSettings(project);
        settings.setAppContext(appContext);
        return settings.getMergeSettings();
    }

    @NotNull
    @Override
    public NotificationSettings getServicesSettings() {
        return appContext.getServices();
    }

    @NotNull
    @Override
    public RepositorySettings buildContext(final boolean forLogging, @NotNull final Context context) {
        // Sessions that are not for logging may ask the user, so they may use the built-in SSH client.
        return sessionFactory.createView(!forLogging, context);
    }

    /**
     * Brings the windows of the projects up to date, as asked from the given window: every
     * repository root that a window shows is scanned again.
     */
    public void update(@NotNull final Context context) {
        fileWatcher.reload();
    }

    /**
     * Returns the same object as getConfig, typed as the cache interface.
     */
    @Override
    public RepositoryCache repositoryCache() {
        return getConfig();
    }
}
