package norterex;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;

import com.miratra.dvcs.transport.ssh.SshGateway;
import com.miratra.dvcs.transport.ssh.SshGatewayImpl;
import com.miratra.dvcs.transport.ssh.SshSettings;
import com.miratra.hgapp.file.state.transport.HgTransport;
import com.miratra.sc.filemonitor.FileMonitor;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Context and factory of most global application objects.
 */
public final class AppController implements GlobalContext, ResultResolver, AppServices, ApplicationHost, ApplicationContext, ViewFactory, MainWindow, Workspace, ServiceRegistry, OptionsHolder {

  private final AppDirectories config;
  private final LicenseFile workspace;
  private final SettingsManager context;
  final FrameManagerHolder actions;
  private final UpdateChecker updateChecker;
  private final ConfigWatcher configWatcher;
  private final SshGateway sshTransport;
  private final SshSessionFactory sessionFactory;
  /**
   * Answers the password requests of the GIT_ASKPASS helpers through the command server.
   */
  private final PromptRegistry promptRegistry;
  final AppSettingsHolder appComponents;
  private final NotificationService notifier;
  private final TaskExecutor executor;
  private final int localPort;
  final RepositoryOpener viewRefresher;
  private final BooleanFlag transportLock;
  private final BooleanFlag resultLock;
  private final ProjectServices panels;
  private final ProjectServiceScope treeManager;
  final PreferencesLauncher statusMonitor;
  final RepoTracker repoTracker;
  private final NorteRexHgRegistration registration;
  private final IdleTaskScheduler frameHelper;
  private final RepositoryWizardOpener dialogProvider;
  private final RepositoryCloner historyProvider;
  private final FileMonitor fileMonitor;
  private final ThemeContext themeContext;
  private final StatusCache statusCache = new StatusCache();
  private final DefaultProcessListener processListener = new DefaultProcessListener("norterex-scope");
  private final CommitList history = new CommitList();

  /**
   * Field order matters: appComponents must exist before the menu controller reads its workspace,
   * and config, workspace, context and notifier must be assigned before createUpdateChecker reads
   * them.
   */
  public AppController(@NotNull AppDirectories config, @NotNull LicenseFileStore workspace, @NotNull PropertyStore propertyStore, @NotNull SettingsManager context, @NotNull NotificationService notifier, @Nullable ServerSocket socket, @NotNull TaskExecutor executor, @NotNull FileMonitor fileMonitor, @NotNull Display display) {
    appComponents = new AppSettingsHolder();

    this.config = config;
    this.workspace = workspace;
    this.notifier = notifier;
    this.executor = executor;
    this.context = context;
    this.fileMonitor = fileMonitor;
    context.setApplication(this);
    AppSvnCredentials.factory = window -> new AppSvnCredentials(context.getCredentials(), new CredentialedTextSource(null, window),
                                                                context.getPreferences().getTransport(), window);
    // Without a socket the port is -1, and that value is passed to every SSH and Hg transport
    // built here.
    this.localPort = socket != null ? socket.getLocalPort() : -1;
    final ContextRegistry actionRegistry = new ContextRegistry();
    final ActionMenuController actionMenuController = new ActionMenuController(this, actionRegistry, appComponents.getWorkspace().getActions());
    // The factory's result is cast to AppWindow, so it must return one and never null.
    final AppWindow firstFrame = (AppWindow) Fonts.callInSwtThreadNonNull(new AppWindowFactory(this, actionMenuController, display));
    actions = new FrameManagerHolder(firstFrame, actionRegistry, context.getAccelerators());

    this.updateChecker = createUpdateChecker();
    this.configWatcher = new ConfigWatcher(new ConfigFileProvider(this, context));
    this.statusMonitor = new PreferencesOpener(this);
    this.sshTransport = new SshGatewayImpl(executor);
    this.sessionFactory = new SessionRegistry(context.getCredentials());
    this.promptRegistry = new PromptRegistry(context.getCredentials(), TransportRegistry.getInstance());
    this.viewRefresher = new RepositoryOpener(this, propertyStore);
    this.registration = new NorteRexHgRegistration(appComponents.getMergeSettings(), propertyStore, firstFrame, workspace);

    // getExecutor() reads the executor field, so this must stay after that field is assigned.
    this.repoTracker = new RepoTracker(config, workspace.getLicenseInfo(), context.getPreferences().getListSettings(), getExecutor());
    final BinaryDetector binaryDetector = new BinaryDetector(524288);
    // Both flags start set, so the first Git and Hg operation verifies its executable. Every
    // result handler created in this class shares these two flags, so verification runs once for
    // the whole application until a retry runnable sets the flag again.
    transportLock = new BooleanFlag(true);
    resultLock = new BooleanFlag(true);
    this.dialogProvider = new RepositoryWizardOpener(this, context.getPreferences().getPreferencesConfig(), context.getProjects(),
                                                viewRefresher, appComponents.getWorkspace().createLabelProvider());
    this.historyProvider = new RepositoryCloner(viewRefresher, executor, this, context.getProjects(), context.getPreferences().getPreferencesConfig(), context.getProcessRunner());
    final ThemeContext themeContext = new ThemeContext(executor, context.getPreferences().getKeyBindings(), context.getStateHolder());
    this.themeContext = themeContext;
    final RelativeDateFormatter refreshableObject = (RelativeDateFormatter) Fonts.callInSwtThreadNonNull(new RelativeDateFormatterFactory(this));
    final ProviderBinding bridge = new ProviderBinding(this, context, refreshableObject);
    final UserSettings panel = new UserSettings(context.getPreferences().getProxySettings(), context.getPreferences().getProxyPassword(), display);
    // The panel gets the gravatar settings now, and GravatarListener applies them again whenever
    // the gravatar preference key changes.
    applyUserSettings(panel);
    context.getStateHolder().register("settings.preferences.gravatar", new GravatarListener(this, panel));
    this.frameHelper = new IdleTaskScheduler(executor);
    final FileWatchManager fileWatchManager = new FileWatchManager(new WatchHandler(), fileMonitor, notifier, executor);
    // viewRefresher fills three parameters and this controller fills two.
    panels = new ProjectServices(context, viewRefresher, viewRefresher, viewRefresher, configWatcher, appComponents, panel,
                                 binaryDetector, dialogProvider, historyProvider,
                                 this, themeContext, bridge,
                                 fileWatchManager, this, context.getCredentials());
    treeManager = new ProjectServiceScope(appComponents, context.getProjects(),
                                                 dialogProvider, historyProvider,
                                                 context, this,
                                                 panel, context.getUiSettings(),
                                                 viewRefresher, viewRefresher,
                                                 binaryDetector,
                                                 themeContext, bridge, new SystemClock(),
                                                 fileWatchManager, this);
    // The editors that the preferences' windows open reach the application's services through them.
    context.getPreferences().setServiceContext(new ServiceContext(null, context.getProjects(), viewRefresher, viewRefresher,
        viewRefresher, viewRefresher, sshTransport, promptRegistry, executor, this));
  }

  @NotNull
  @Override
  public RepositorySettings createView(boolean ssh, @NotNull Context context) {
    // Each call builds a new transport and result handler, but all handlers share transportLock
    // and resultLock.
    final SshSettings settings = this.context.getPreferences().getTransport();
    final GitSettings gitSettings = this.context.getPreferences().getGitSettings();
    final SshProvider transport = SshConnector.create(sshTransport, sessionFactory,
                                                      settings, this.context.getCredentials(),
                                                      executor, localPort, ssh, context, promptRegistry);
    return new RepositorySettings(gitSettings.getGitExe(), executor, transport,
                                  new AppTransportResultHandler(transportLock, resultLock, statusMonitor, context));
  }

  /**
   * A null context takes the HgTransport overload without a context, and the handler then gets a
   * null listener, so verification errors are not reported.
   */
  @Override
  public HgExecutable resolve(@Nullable Context context) {
    final SshSettings settings = this.context.getPreferences().getTransport();
    final HgSettings gitSettings = this.context.getPreferences().getHgSettings();
    final HgTransport transport;
    if (context != null) {
      transport = HgTransport.create(sshTransport, sessionFactory,
                                                                settings, this.context.getCredentials(),
                                                                executor, localPort, context);
    } else {
      transport = HgTransport.create(sshTransport,
                                                                sessionFactory,
                                                                settings,
                                                                this.context.getCredentials(),
                                                                executor,
                                                                localPort);
    }
    return new HgExecutable(gitSettings.getHgExecutable(), executor, transport,
                                 new AppTransportResultHandler(transportLock, resultLock, statusMonitor, context));
  }

  /**
   * The Git side as the open and clone dialogs see it: the settings of createView, with the own
   * SSH client where the settings choose it.
   */
  @NotNull
  public GitSupport getProjectInfo(@NotNull Context context) {
    return () -> createView(true, context);
  }

  @NotNull
  public HgSupport getNodeInfo(@NotNull Context context) {
    return () -> resolve(context);
  }

  public void showMessage(@NotNull String title, @NotNull Context context) {
    showMissingToolsWarning(title, context);
  }

  @Override
  @NotNull
  public FrameManagerHolder getActions() {
    return actions;
  }

  @Override
  @NotNull
  public TaskFactoryProvider createTaskFactory() {
    return new TaskFactory(this);
  }

  @Override
  @NotNull
  public WindowStateSource getContextSettings() {
    return context.getUiSettings().getBoundsSettings();
  }

  @NotNull
  @Override
  public ViewRefresher getViewRefresher() {
    return viewRefresher;
  }

  @NotNull
  @Override
  public ProjectList getWorkspaceModel() {
    return context.getProjects();
  }

  @NotNull
  @Override
  public EvaluationState getHostInfo() {
    return context.getPreferences().getListSettings();
  }

  @Override
  @NotNull
  public TaskExecutor getExecutor() {
    return executor;
  }

  @Override
  @NotNull
  public LicenseFile getWorkspace() {
    return workspace;
  }

  @Override
  @NotNull
  public UpdateChecker getUpdateChecker() {
    return updateChecker;
  }

  @NotNull
  @Override
  public Preferences getPreferences() {
    return context.getPreferences();
  }

  @Override
  @NotNull
  public RepoTracker getRepoTracker() {
    return repoTracker;
  }

  @Override
  @NotNull
  public AppDirectories getConfig() {
    return config;
  }

  @Override
  @NotNull
  public Registration getNotifier() {
    return registration;
  }

  @Override
  @NotNull
  public PreferencesLauncher getStatusMonitor() {
    return statusMonitor;
  }

  @NotNull
  @Override
  public IdleTaskScheduler getFrameHelper() {
    return frameHelper;
  }

  @NotNull
  @Override
  public NotificationService getShell() {
    return notifier;
  }

  @Override
  public void showMissingToolsWarning(String title, @Nullable Context parent) {
    ConflictChecker.showWithParent(title, "Neither Git nor Mercurial command line tools are configured.",
            "Depending on what repository you want to configure, you need to configure them in the preferences.", false, parent);
  }

  @NotNull
  @Override
  public HistoryTask createHistoryTask(@NotNull Context context) {
    final AppSvnCredentials credentials = new AppSvnCredentials(this.context.getCredentials(), new CredentialedTextSource(null, context),
                                                                          this.context.getPreferences().getTransport(), context);
    // History tasks always use the non-SSH variant of createView.
    final RepositorySettings transport = createView(false, context);
    return new HistoryTask(transport, TimeSource.get(), configWatcher, Options.get(transport.getPath()), credentials);
  }

  @NotNull
  @Override
  public HgLogTask createLogTask(@NotNull Context context) {
    return new HgLogTask(resolve(context), TimeSource.get(), treeManager.getLogContext());
  }

  public ProjectServices getPanels() {
    return panels;
  }

  @NotNull
  @Override
  public SettingsManager getContext() {
    return context;
  }

  @NotNull
  @Override
  public AppSettingsHolder getAppComponents() {
    return appComponents;
  }

  @NotNull
  @Override
  public SshGateway getSshTransport() {
    return sshTransport;
  }

  @NotNull
  public MainWindow getMainWindow() {
    return this;
  }

  @NotNull
  public PromptRegistry getPromptRegistry() {
    return promptRegistry;
  }

  @NotNull
  @Override
  public SshSessionFactory getSessionFactory() {
    return sessionFactory;
  }

  @NotNull
  @Override
  public RepositoryOpener getMainViewRefresher() {
    return viewRefresher;
  }

  @NotNull
  public Transformer createMenuBuilder() {
    return new MainMenuFactory(this);
  }

  @NotNull
  @Override
  public ProjectServiceScope getTreeManager() {
    return treeManager;
  }

  public RepositoryWizardOpener getDialogProvider() {
    return dialogProvider;
  }

  public RepositoryCloner getHistoryProvider() {
    return historyProvider;
  }

  @NotNull
  public PreferencesLauncher getMonitor() {
    return statusMonitor;
  }

  /**
   * A legacy BLE license sends "checking" as the purpose, and every other license sends "check".
   * Checking is on unless the system property disableCheckForNewVersion is true. The hyphenated
   * name is read only as that property's default, so the camel-case name wins when both are set.
   */
  private UpdateChecker createUpdateChecker() {
    final ProductVersion version = ProductVersion.current();
    final SupportInfo info = workspace.getLicenseInfo();
    final String purpose = info.isLegacyBleLicense() ? "checking" : "check";
    final Preferences settings = context.getPreferences();
    return new UpdateChecker(new UpdateCheckNotifier(notifier),
                             buildUpdateUrl(info, version, settings.getListSettings(), settings.getVcsRecords(), settings.getGitSettings()),
                             version,
                             !SystemProperties.getBooleanProperty("disableCheckForNewVersion", SystemProperties.getBooleanProperty("disable-check-for-new-version", false)),
                             info.getFreeUpdatesUntil(), info.getLicenseType(),
                             context.getPreferences().getConnectionSettings(), context.getPreferences().getProxySettings(), purpose);
  }

  void applyUserSettings(UserSettings panel) {
    panel.apply(context.getPreferences().getActionRegistry());
  }

  private static String getUserEmailDomain(@NotNull GitSettings preferences) {
    FS fs;
    final File exe = preferences.getGitExe();
    if (exe != null) {
      // A configured Git executable decides which FS the config is loaded with. Otherwise
      // FS.DETECTED is used.
      fs = RepositorySettings.resolve(exe);
    } else {
      fs = FS.DETECTED;
    }

    FileBasedConfig config;
    try {
      // Any Throwable is caught here, so a broken Git config never stops the update URL from being
      // built.
      config = GitConfigLoader.loadUserConfig(fs);
    } catch (Throwable error) {
      return "<none>";
    }

    final String name = config.getString("user", null, "email");
    if (name == null) {
      return "<none>";
    }

    final int index = name.lastIndexOf('@');
    if (index == -1) {
      return "<no>";
    }

    return name.substring(index + 1);
  }

  /**
   * The query parameters are appended in a fixed order: type, version, os, osv, java, an optional
   * community email domain, then git, svn and hg usage. Both checked exceptions are wrapped in
   * CheckFailedException.
   */
  @NotNull
  private static URL buildUpdateUrl(@NotNull SupportInfo info, @NotNull ProductVersion version, @NotNull EvaluationState hostInfo, @NotNull VcsUsage usage, @NotNull GitSettings gitSettings) {
    try {
      final StringBuilder urlBuilder = new StringBuilder();
      urlBuilder.append("http://www.vendor.example/smartgithg/autoupdate?type=");
      appendEncoded(EvaluationState.getEditionName(hostInfo, info), urlBuilder);
      urlBuilder.append("&version=");
      appendEncoded(version.getVersion(), urlBuilder);
      urlBuilder.append("&os=");
      appendEncoded(SystemProperties.OS_NAME, urlBuilder);
      urlBuilder.append("&osv=");
      appendEncoded(SystemProperties.OS_VERSION, urlBuilder);
      urlBuilder.append("&java=");
      appendEncoded(JavaVersion.get(), urlBuilder);
      // The email domain is sent only when the license has no dates and hostInfo has no expiry.
      if (info.hasNoDates() && hostInfo.getExpiresAt() == null) {
        urlBuilder.append("&communityemaildomain=");
        appendEncoded(getUserEmailDomain(gitSettings), urlBuilder);
      }

      // now is read once, so all three usage flags use the same reference time.
      final long now = System.currentTimeMillis();
      urlBuilder.append(buildUsageParam("git", usage.getLastGitUsage(), now));
      urlBuilder.append(buildUsageParam("svn", usage.getLastSvnUsage(), now));
      urlBuilder.append(buildUsageParam("hg", usage.getLastHgUsage(), now));

      final URL url = new URL(urlBuilder.toString());
      return url;
    } catch (MalformedURLException error) {
      throw new CheckFailedException(error);
    } catch (UnsupportedEncodingException error) {
      throw new CheckFailedException(error);
    }
  }

  /**
   * A null value appends nothing and leaves an empty parameter such as "&osv=". Other values are
   * URL-encoded as UTF-8.
   */
  private static void appendEncoded(@Nullable String value, @NotNull StringBuilder stringBuilder) throws UnsupportedEncodingException {
    if (value == null) {
      return;
    }
    stringBuilder.append(URLEncoder.encode(value, "UTF-8"));
  }

  /**
   * The comparison is strict. val == now - 2678400000 gives "&git=off", val == now - 1000 gives
   * "&git=on", and a timestamp of 0 always gives "off".
   */
  private static String buildUsageParam(String prefix, long val, long now) {
    final String suffix;
    // used within the last 31 days
    if (val > now - 2678400000L) {
      suffix = "on";
    } else {
      suffix = "off";
    }
    return "&" + prefix + "=" + suffix;
  }

  public ProjectServices getAppContext() {
    return panels;
  }

  public SettingsManager getSettingsManager() {
    return context;
  }

  public FrameManagerHolder getWorkbench() {
    return actions;
  }

  public PreferencesLauncher getDvcsHelper() {
    return statusMonitor;
  }

  public TaskExecutor getRunner() {
    return executor;
  }

  public Passphrase getPasswordContext() {
    return context.getPreferences().getProxyPassword();
  }

  public SupportInfo getLicenseInfo() {
    return workspace.getLicenseInfo();
  }

  public NotificationService getNotifications() {
    return notifier;
  }

  /**
   * Runs the background work of the project scopes, each piece on a daemon thread of its own.
   */
  @NotNull
  public DefaultProcessListener getProcessListener() {
    return processListener;
  }

  /**
   * The status results are the command results that the projects share.
   */
  @NotNull
  public CommandCache getCache() {
    return statusCache;
  }

  @NotNull
  public StatusCache getStatusCache() {
    return statusCache;
  }

  @NotNull
  public TimeSource getTimeSource() {
    return TimeSource.get();
  }

  @NotNull
  public IdleTaskScheduler getIdleTaskScheduler() {
    return frameHelper;
  }

  /**
   * Git runs for the project scopes with the options of the executable that the preferences name
   * at that moment.
   */
  @NotNull
  public OptionsStore getOptionsStore() {
    return () -> Options.get(context.getPreferences().getGitSettings().getGitExe());
  }

  @NotNull
  public ScopeListener getListener() {
    return notifier;
  }

  @NotNull
  public ScopeTimer getTimer() {
    return frameHelper;
  }

  /**
   * The commits that the scopes' history actions work on.
   */
  @NotNull
  public CommitHistory getHistory() {
    return history;
  }

  @NotNull
  public FileMonitor getFileMonitor() {
    return fileMonitor;
  }

  @NotNull
  public ThemeContext getThemeContext() {
    return themeContext;
  }

  public FrameManagerHolder getFrame() {
    return actions;
  }

  public RepositoryWizardOpener getOpenCommand() {
    return dialogProvider;
  }

  @NotNull
  public ActiveProject getFileSelection() {
    return new ActiveProject(actions.getFrameManager());
  }

  @NotNull
  public ProjectContext getRepository() {
    return getFileSelection().getPaths();
  }

  public HistoryOpener getHistoryView() {
    return viewRefresher;
  }

  public HistoryOpener getBlameView() {
    return viewRefresher::showBlame;
  }

  public AppSettingsHolder getSettingsHolder() {
    return appComponents;
  }

  /**
   * The frame manager, which ends the application when a later start asks it to exit.
   */
  @NotNull
  public AppWindow getLifecycle() {
    return actions.getFrameManager();
  }

  /**
   * About, Preferences and Exit, as the application menu of MainMenuFactory offers them; their
   * dialogs open over the top window.
   */
  @NotNull
  public StandardActions getStandardActions() {
    final Context parent = getParentProvider();
    return new StandardActions(LogMenuItems.create(repoTracker, parent), StatusMenuItems.create(statusMonitor, parent),
                               CloseFrameAction.create(actions.getFrameManager(), "Exit NorteRex/Hg", "Exit NorteRex/Hg."),
                               new LicenseJob(registration.createContext(new LicenseKey(context.getPreferences().getListSettings())), parent));
  }

  /**
   * The stored bounds of the window that the application opens at start without a project.
   */
  @NotNull
  public WindowState getSettings() {
    return getContextSettings().getState("welcome");
  }

  @NotNull
  public WindowStateSource getWindowState() {
    return getContextSettings();
  }

  @NotNull
  public ApplicationContext getRepositoryProvider() {
    return this;
  }

  /**
   * Full screen for the active window of the application.
   */
  @NotNull
  public UiAction getOptionalAction() {
    return new ActiveFrameAction(actions.getFrameManager(), true);
  }

  /**
   * Minimize for the active window of the application.
   */
  @NotNull
  public UiAction getCommonAction() {
    return new ActiveFrameAction(actions.getFrameManager(), false);
  }

  /**
   * Dialogs of the application open over its top window.
   */
  @NotNull
  public Context getParentProvider() {
    return ConflictTracker.instance.getParentProvider();
  }

  /**
   * The choices of the actions are kept with the UI settings, so they last from one start to the
   * next.
   */
  @NotNull
  public BooleanStore getBooleanStore() {
    return context.getUiSettings().getTableSettings();
  }

  /**
   * The merge, cherry-pick and reset pages offer the commits of the project's stored merge
   * settings.
   */
  @NotNull
  public MergeSource create(@NotNull ProjectContext project) {
    return panels.getLogEntries(project);
  }

  /**
   * The Index Editor of the project window in front; a file solved in it is staged through the
   * tasks of that window.
   */
  @NotNull
  public IndexEditorFactory getEditorFactory() {
    final ProjectWindow window = getFrontProjectWindow();
    final TaskRunner queue = new TaskRunner(executor, panels, window.getNode().getHandler(), window.getContext());
    return panels.createIndexEditorFactory(queue, null);
  }

  @NotNull
  public RefHandler getIgnoreRules() {
    return createGitTools();
  }

  @NotNull
  public CompareDispatcher getLogger() {
    return new CompareWindowOpener(getParentProvider(), context.getPreferences(), context.getUiSettings(), themeContext,
        actions.getFrameManager());
  }

  /**
   * The conflict solver that the preferences choose; a file solved in it is staged through the
   * tasks of the project window in front.
   */
  @NotNull
  public FileOpener getRemotes() {
    return new ConflictSolverOpener(() -> {
      final ProjectWindow window = getFrontProjectWindow();
      return new TaskRunner(executor, panels, window.getNode().getHandler(), window.getContext());
    }, context.getPreferences(), context.getUiSettings(), themeContext, actions.getFrameManager(), getStandardActions(),
        getParentProvider());
  }

  /**
   * The diff and merge tools of the configured Git, whose failures show over the top window.
   */
  @NotNull
  private GitToolLauncher createGitTools() {
    return new GitToolLauncher(context.getPreferences().getGitSettings().getGitExe(), getParentProvider());
  }

  /**
   * The active project window that shows a project, or else the first one that does.
   */
  @NotNull
  private ProjectWindow getFrontProjectWindow() {
    final AppWindow frames = actions.getFrameManager();
    ProjectWindow found = null;
    for (Object frame : frames.getFrames()) {
      if (frame instanceof ProjectWindow && ((ProjectWindow) frame).getNode() != null) {
        final ProjectWindow window = (ProjectWindow) frame;
        if (window.getShell() == frames.getDisplay().getActiveShell()) {
          return window;
        }
        if (found == null) {
          found = window;
        }
      }
    }
    return Guard.requireNonNull(found, "no window shows a project");
  }
}
