package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Set;

import com.miratra.sc.filemonitor.FileMonitor;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Owns every persisted settings file under the settings directory: loads them all on construction
 * and writes them back in save().
 */
public final class SettingsManager implements AppContext, SettingsHolder, ProjectStateServices {

    private static final LogSink LOG = LogManager.getLogSink("norterex.settings");

    private final EventHub settingsEvents = new EventHubImpl();

    private final File baseDirectory;

    final Preferences preferences;
    final AcceleratorSettings accelerators;

    private final PreferencesStore projects;
    final UiConfigStore uiConfig;
    private final UiSettings uiSettings;
    private final PasswordStore passwords;
    private final CredentialStore credentials;
    private final ProviderSettingsStore hostingProviders;
    private final NotificationSettings notifications;

    final SettingsDescriptor preferencesConfig;

    private AppController application;
    private final RepositoryCache repositories = new RepositoryCacheImpl();
    private Clipboard clipboard;

    private final SettingsDescriptor projectsConfig;

    private final BranchIndex branchIndex = new BranchIndex();
    private final SelectionModel hgColumns = new SelectionModel();

    /**
     * Any file that could not be read is added to set while loading, so the caller can report it;
     * loading still continues with defaults.
     */
    public SettingsManager(Set set, AppDirectories appDirectories) {
        baseDirectory = appDirectories.getSettingsDir();

        PathMapper installVariables = createInstallVariables(appDirectories);

        // The password store opens first because the preferences serializer, credentials and
        // hosting providers all read secrets through it.
        passwords = openPasswordStore(getPasswordsFile(), set);

        // Path variables let stored paths refer to the user home, install root and settings
        // directory instead of absolute locations.
        preferencesConfig = Preferences.createSerializer(installVariables, passwords);
        projectsConfig = PreferencesStore.createSettingsDescriptor(createDriveVariables(appDirectories), PreferencesStore.createEmpty());

        preferences = Preferences.load(getSettingsFile(), set, preferencesConfig, passwords);
        // Runs right after loading, so the values it resets are never taken from the settings
        // file.
        preferences.resetSettings();
        // The repositories' configuration falls back to the defaults of the loaded preferences.
        RepositoryGitConfig.setDefaults(preferences.getProjectSettings().getConfigDefaults());
        // Every hg command of the hg4j stand-in runs the hg executable configured now (setup, Preferences).
        org.tmatesoft.hg.internal.HgProcess.setExecutable(() -> preferences.getHgSettings().getHgExecutable());
        accelerators = AcceleratorSettings.load(getAcceleratorsFile(), set);
        projects = PreferencesStore.load(getProjectsFile(), set, projectsConfig);
        uiConfig = UiConfigStore.load(getUiConfigFile(), set);
        uiSettings = UiSettings.load(getUiSettingsFile(), set);
        credentials = CredentialStore.load(getCredentialsFile(), passwords, set);

        // Providers are created with the proxy from the loaded preferences, so they must be
        // registered after preferences load and before the provider store is read.
        ProxySettings proxySettings = preferences.getProxySettings();
        Passphrase proxyPassword = preferences.getProxyPassword();

        ProviderSettingsStore.registerProviders(HostingProviderA.create(proxySettings, proxyPassword), AssemblaProvider.create(proxySettings, proxyPassword),
            HostingProviderB.create(proxySettings, proxyPassword), HostingProviderC.create(proxySettings, proxyPassword), HostingProviderD.create(proxySettings, proxyPassword),
            UnfuddleRepositoryProvider.createDefinition(proxySettings, proxyPassword));
        hostingProviders = ProviderSettingsStore.load(getHostingProvidersFile(), passwords, set);

        notifications = NotificationSettings.load(getNotificationsFile(), set);

        // Later changes under "settings" are written back per file by SettingsChangeListener,
        // without a full save().
        settingsEvents.register("settings", new SettingsChangeListener(this));
        // The project list is written whenever a project is added, removed or renamed.
        projects.attach(new ProjectListener() {
            public void projectAdded(ProjectTreeItem project) {
            }

            public void changed() {
                saveProjects();
            }
        });
    }

    /**
     * Writes projects.xml only; a failure is logged.
     */
    public void saveProjects() {
        try {
            projects.save(getProjectsFile(), projectsConfig);
        } catch (IOException e) {
            LOG.error("error writing the projects", e);
        }
    }

    /**
     * The held settings are the application preferences.
     */
    public Object get() {
        return getPreferences();
    }

    @NotNull
    public Preferences getPreferences() {
        Preferences preferences = this.preferences;
        if (preferences == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return preferences;
    }

    @NotNull
    public AcceleratorSettings getAccelerators() {
        AcceleratorSettings accelerators = this.accelerators;
        if (accelerators == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return accelerators;
    }

    @NotNull
    public EventHub getStateHolder() {
        EventHub settingsEvents = this.settingsEvents;
        if (settingsEvents == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return settingsEvents;
    }

    @NotNull
    public PreferencesStore getProjects() {
        PreferencesStore projects = this.projects;
        if (projects == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return projects;
    }

    /**
     * Delegates to the projects store, so the result reflects whatever projects.xml held at load
     * time.
     */
    @NotNull
    public RootSettingsSet getFileSystem() {
        RootSettingsSet rootSettings = projects.getRootSettingsSet();
        if (rootSettings == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return rootSettings;
    }

    @NotNull
    public HgRootSettingsSet getProjectSettings() {
        HgRootSettingsSet hgRootSettings = projects.getHgRootSettings();
        if (hgRootSettings == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return hgRootSettings;
    }

    @NotNull
    public ToolBarState getSessionStore() {
        ToolBarState projectToolBar = uiConfig.getGitConfig();
        if (projectToolBar == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return projectToolBar;
    }

    @NotNull
    public HgToolBarSettings getHgConfig() {
        HgToolBarSettings hgConfig = uiConfig.getHgConfig();
        if (hgConfig == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return hgConfig;
    }

    @NotNull
    public AcceleratorSource getKeyBindings() {
        AcceleratorSettings accelerators = this.accelerators;
        if (accelerators == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return accelerators;
    }

    @NotNull
    public PasswordStore getPasswordStore() {
        PasswordStore passwords = this.passwords;
        if (passwords == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return passwords;
    }

    @NotNull
    public SettingsDescriptor getPreferencesConfig() {
        SettingsDescriptor preferencesConfig = this.preferencesConfig;
        if (preferencesConfig == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return preferencesConfig;
    }

    @NotNull
    public ProviderSettingsStore getProcessRunner() {
        ProviderSettingsStore hostingProviders = this.hostingProviders;
        if (hostingProviders == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return hostingProviders;
    }

    @NotNull
    public NotificationSettings getServices() {
        NotificationSettings notifications = this.notifications;
        if (notifications == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return notifications;
    }

    @NotNull
    public UiSettings getUiSettings() {
        UiSettings uiSettings = this.uiSettings;
        if (uiSettings == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return uiSettings;
    }

    @NotNull
    public CredentialStore getCredentials() {
        CredentialStore credentials = this.credentials;
        if (credentials == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return credentials;
    }

    /**
     * ID tracking starts before any file is written, so the secrets referenced during this save
     * are known when the password store itself is saved.
     */
    public void save() {
        passwords.startIdTracking();

        // An IOException in one file is logged and the later files are still written.
        saveFile(() -> accelerators.save(getAcceleratorsFile()));
        saveFile(() -> preferences.save(getSettingsFile(), preferencesConfig));
        saveFile(() -> projects.save(getProjectsFile(), projectsConfig));
        saveFile(() -> credentials.save(getCredentialsFile()));
        saveFile(() -> hostingProviders.save(getHostingProvidersFile()));
        saveFile(() -> notifications.save(getNotificationsFile()));
        saveFile(() -> uiConfig.save(getUiConfigFile()));
        saveFile(() -> uiSettings.save(getUiSettingsFile()));

        // Password store failures are caught separately, so they are logged without hiding an
        // earlier settings write error.
        try {
            passwords.save();
        } catch (Exception e) {
            LOG.error("error writing the password store", e);
        }
    }

    private interface SaveAction {
        void run() throws IOException;
    }

    private void saveFile(SaveAction action) {
        try {
            action.run();
        } catch (IOException e) {
            LOG.error("error writing settings", e);
        }
    }

    private PathMapper createInstallVariables(AppDirectories directories) {
        FileMapper mapper = new FileMapper();
        mapper.addMapping("~", SystemProperties.USER_HOME);
        mapper.addMapping("${norterex.install}", directories.getAppRoot());
        mapper.addMapping("${norterex.settings}", directories.getSettingsDir());
        return mapper;
    }

    /**
     * Project paths get only the home mapping unless the Windows-only opt-in property below is
     * set.
     */
    private PathMapper createDriveVariables(AppDirectories directories) {
        FileMapper mapper = new FileMapper();
        mapper.addMapping("~", SystemProperties.USER_HOME);

        // On Windows, optionally map the application's drive so project paths are stored without the drive letter
        if (Platform.isWindows() && SystemProperties.getBooleanProperty("storeProjectPathRelativeToApplicationRoot", false)) {
            String absolutePath = directories.getAppRoot().getAbsolutePath();

            // Requires a drive-letter prefix such as "C:"; for "C:\\Apps\\NorteRex" the variable
            // maps to "\\Apps\\NorteRex".
            if (absolutePath.length() > 4) {
                if (MathUtil.isBetween(97L, Character.toLowerCase(absolutePath.charAt(0)), 122L) && absolutePath.charAt(1) == ':') {
                    mapper.addMapping("${drive.root}", absolutePath.substring(2));
                }
            }
        }

        return mapper;
    }

    /**
     * An unreadable store is reported through set and replaced by a new store at the same file, so
     * startup never fails on it.
     */
    private PasswordStore openPasswordStore(File file, Set set) {
        try {
            return PasswordStore.openStore(file);
        } catch (IOException e) {
            set.add(file);
            return PasswordStore.createStore(file);
        }
    }

    @NotNull
    final File getAcceleratorsFile() {
        File file = resolveFile("accelerators.xml");
        if (file == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return file;
    }

    @NotNull
    final File getSettingsFile() {
        File file = resolveFile("settings.xml");
        if (file == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return file;
    }

    @NotNull
    private File getProjectsFile() {
        File file = resolveFile("projects.xml");
        if (file == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return file;
    }

    @NotNull
    final File getUiConfigFile() {
        File file = resolveFile("ui-config.xml");
        if (file == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return file;
    }

    @NotNull
    private File getUiSettingsFile() {
        File file = resolveFile("ui-settings.xml");
        if (file == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return file;
    }

    private File getPasswordsFile() {
        return resolveFile("passwords");
    }

    @NotNull
    private File getCredentialsFile() {
        File file = resolveFile("credentials.xml");
        if (file == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return file;
    }

    @NotNull
    private File getHostingProvidersFile() {
        File file = resolveFile("hostingProviders.xml");
        if (file == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return file;
    }

    @NotNull
    private File getNotificationsFile() {
        File file = resolveFile("notifications.xml");
        if (file == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return file;
    }

    /**
     * All settings files live directly in the settings directory under fixed names.
     */
    @NotNull
    private File resolveFile(String name) {
        File file = new File(baseDirectory, name);
        if (file == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return file;
    }

    public UiLayoutSettings getViewState() {
        return getUiSettings();
    }

    public ServiceProviders getPreferencesSource() {
        return getAccelerators();
    }

    public ServiceLocator getRepositoryProvider() {
        return getPreferences();
    }

    public ProjectList getSettings() {
        return getProjects();
    }

    public HgProjectSettings getHgConfigSettings() {
        return getUiSettings();
    }

    @NotNull
    public ServiceProviders getProjectModel() {
        return getPreferencesSource();
    }

    @NotNull
    public UiLayoutSettings getRemoteModel() {
        return getUiSettings();
    }

    /**
     * The per-repository settings of projects.xml, which log windows read for their repository.
     */
    @NotNull
    public RootSettingsSet getSettingsStore() {
        return getFileSystem();
    }

    @NotNull
    public NotificationSettings getStatusStore() {
        return getServices();
    }

    /**
     * The hub that records the changed settings keys; listeners register here for a key.
     */
    @NotNull
    public EventHub getSettingsRegistry() {
        return getStateHolder();
    }

    /**
     * The default column settings of the git log table, kept in ui-settings.xml.
     */
    @NotNull
    public ColumnSettings getGraphSettings() {
        return getRemoteModel().getPanels();
    }

    @NotNull
    public DateFormatProvider getFormatter() {
        return getPreferences().getHistory();
    }

    /**
     * The diff options of the compare preview, built from its current values on every call.
     */
    @NotNull
    public DiffOptions getDiffOptions() {
        return getPreferences().getUserInterface().getSettings().getOptions();
    }

    /**
     * The application services that frames reach through this context live in the controller,
     * which hands itself in when it is created.
     */
    void setApplication(@NotNull AppController application) {
        this.application = application;
    }

    @NotNull
    public SettingsProvider getDateSettings() {
        return application.getPanels().getNotifier();
    }

    @NotNull
    public CompareDispatcher getCompareDispatcher() {
        return application.getLogger();
    }

    @NotNull
    public BlameRunner getBlameRunner() {
        return application.getPanels().getBlameRunner();
    }

    @NotNull
    public LogOpener getActionRunner() {
        return application.getPanels().getActionRunner();
    }

    @NotNull
    public FrameManagerHolder getSettingsFolder() {
        return application.getActions();
    }

    @NotNull
    public NotificationService getNotifications() {
        return application.getNotifications();
    }

    @NotNull
    public FileMonitor getWatchRegistry() {
        return application.getFileMonitor();
    }

    @NotNull
    public ProcessListener getTaskRunner() {
        return application.getProcessListener();
    }

    @NotNull
    public IdleTaskScheduler getCacheRegistry() {
        return application.getFrameHelper();
    }

    @NotNull
    public MenuBarStructure getTaskListeners() {
        return application.getSettingsHolder().getWorkspace().getMenuBar();
    }

    /**
     * Log requests of the application's project services, whose prompts go to the main window.
     */
    @NotNull
    public SessionFactory getSourceProvider() {
        return project -> application.getPanels().createNode(project, 0, application.getParentProvider());
    }

    /**
     * The graph context of a log frame: its sessions run in the frame's context.
     */
    @NotNull
    public GraphPaintContext getRefStore(@NotNull FrameDispatcher dispatcher) {
        return application.getPanels().createProcess(() -> dispatcher.context);
    }

    /**
     * The repositories opened by the frames, shared between them.
     */
    @NotNull
    public RepositoryCache getFileContext() {
        return repositories;
    }

    /**
     * The editor font of the preferences as it is when a font is created.
     */
    @NotNull
    public FontProvider getConfig() {
        return display -> application.getThemeContext().getFontSettings().createFont(display);
    }

    @NotNull
    public FontProvider getStyleSource() {
        return getConfig();
    }

    /**
     * Created on first use, in the UI thread that builds the frames.
     */
    @NotNull
    public Clipboard getClipboard() {
        if (clipboard == null || clipboard.isDisposed()) {
            clipboard = new Clipboard(Display.getCurrent());
        }
        return clipboard;
    }

    @NotNull
    public ResourceBundle getResources() {
        return ResourceBundle.getBundle("norterex.strings");
    }

    /**
     * The window states of the Mercurial scope are the stored window bounds.
     */
    public WindowState getState(String key) {
        return getUiSettings().getBoundsSettings().getState(key);
    }

    public WindowState getState(String key, int width) {
        return getUiSettings().getBoundsSettings().getState(key, width);
    }

    public WindowState getState(String key, int width, int height) {
        return getUiSettings().getBoundsSettings().getState(key, width, height);
    }

    @NotNull
    public BranchIndex getBranchIndex() {
        return branchIndex;
    }

    @NotNull
    public HgProjectSettings getHistoryServices() {
        return getHgConfigSettings();
    }

    /**
     * The remotes that the preferences keep, read anew on each use.
     */
    @NotNull
    public RemoteManager getRemoteManager() {
        return () -> getPreferences().getRemoteSettings().getRemotes();
    }

    @NotNull
    public RepoStore getRepoStore() {
        return getProjects();
    }

    /**
     * The column selection of the Mercurial views, every root shown, and the status tracker of the
     * application's Mercurial scope.
     */
    @NotNull
    public RepositoryViewState getRepositoryState() {
        return new RepositoryViewState() {
            public SelectionModel getSelection() {
                return hgColumns;
            }

            public Set getRootFilter() {
                // without a filter every root is shown
                return null;
            }

            public StatusTracker getStatusSource() {
                return application.getTreeManager().getStatusTracker();
            }
        };
    }

    @NotNull
    public RootRegistry getRootRegistry() {
        return getProjectSettings();
    }

    @NotNull
    public StateFactory getStateFactory() {
        return getHgConfig();
    }
}
