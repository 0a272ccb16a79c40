package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;

import com.miratra.dvcs.transport.ssh.SshSettings;
import org.jetbrains.annotations.NotNull;

/**
 * Global preferences persisted as XML; most sections are created lazily so a missing section still
 * yields defaults.
 */
public final class Preferences implements ServiceLocator
{
	private static final LogSink logger = LogManager.getLogSink("norterex.preferences");

	private final CredentialProvider credentialProvider;
	private ActionSettings actionSettings;
	private CompareTypeSetting comparePreviewSettings;
	private DateFormatSettings dateFormatSettings;
	private CompareViewSettings defaultViewSettings;
	private GitSettings gitSettings;
	private HgSettings hgSettings;
	private SshSettings sshSettings;
	private GeneralSettings projectSettings;
	private TextComponentSettings globalTextComponentSettings;
	private RecentProjectsSettings pathSettings;
	private VcsUsage vcsRecords;
	private UpdateSettings updateCheckSettings;
	private ProxySettings proxySettings;
	private Passphrase proxyPassword;
	private UserInterfaceSettings uiSettings;
	private EvaluationState listSettings;
	/**
	 * Set by the application once its services run; not stored with the preferences.
	 */
	private ServiceContext serviceContext;
	/**
	 * The remotes the application keeps while it runs; not stored with the preferences.
	 */
	private RemoteRegistry remoteRegistry;
	/**
	 * The font and colors of the text editors; of these, the font is stored with the text
	 * component settings.
	 */
	private EditorSettings editorSettings;

	Preferences(final @NotNull CredentialProvider credentialProvider)
	{
		this.credentialProvider = credentialProvider;
	}

	/**
	 * The display, conflict-solver and open settings are all reached through this object, so they
	 * share its lazy creation.
	 */
	@NotNull
	public ActionSettings getActionRegistry()
	{
		if (this.actionSettings == null)
		{
			this.actionSettings = new ActionSettings();
		}

		return this.actionSettings;
	}

	@NotNull
	public DateFormatSettings getHistory()
	{
		if (this.dateFormatSettings == null)
		{
			this.dateFormatSettings = new DateFormatSettings();
		}

		return this.dateFormatSettings;
	}

	@NotNull
	public CompareViewSettings getToolBars()
	{
		if (this.defaultViewSettings == null)
		{
			this.defaultViewSettings = new CompareViewSettings();
		}

		return this.defaultViewSettings;
	}

	@NotNull
	public GitSettings getViewState()
	{
		if (this.gitSettings == null)
		{
			this.gitSettings = new GitSettings();
		}

		return this.gitSettings;
	}

	@NotNull
	public HgSettings getHgSettings()
	{
		if (this.hgSettings == null)
		{
			this.hgSettings = new HgSettings();
		}

		return this.hgSettings;
	}

	@NotNull
	public SshSettings getTransport()
	{
		if (this.sshSettings == null)
		{
			this.sshSettings = new SshSettings();
		}

		return this.sshSettings;
	}

	@NotNull
	public GeneralSettings getProjectSettings()
	{
		if (this.projectSettings == null)
		{
			this.projectSettings = new GeneralSettings();
		}

		return this.projectSettings;
	}

	@NotNull
	public TextComponentSettings getNotifications()
	{
		if (this.globalTextComponentSettings == null)
		{
			this.globalTextComponentSettings = new TextComponentSettings();
		}

		return this.globalTextComponentSettings;
	}

	@NotNull
	public EvaluationState getListSettings()
	{
		if (this.listSettings == null)
		{
			this.listSettings = new EvaluationState();
		}

		return this.listSettings;
	}

	@NotNull
	public RecentProjectsSettings getPathSettings()
	{
		if (this.pathSettings == null)
		{
			this.pathSettings = new RecentProjectsSettings();
		}

		return this.pathSettings;
	}

	@NotNull
	public CompareTypeSetting getUserInterface()
	{
		if (this.comparePreviewSettings == null)
		{
			this.comparePreviewSettings = new CompareTypeSetting();
		}

		return this.comparePreviewSettings;
	}

	@NotNull
	public VcsUsage getVcsRecords()
	{
		if (this.vcsRecords == null)
		{
			this.vcsRecords = new VcsUsage();
		}

		return this.vcsRecords;
	}

	@NotNull
	public UpdateSettings getUpdateCheck()
	{
		if (this.updateCheckSettings == null)
		{
			this.updateCheckSettings = new UpdateSettings();
		}

		return this.updateCheckSettings;
	}

	@NotNull
	public ProxySettings getProxySettings()
	{
		if (this.proxySettings == null)
		{
			this.proxySettings = new ProxySettings();
		}

		return this.proxySettings;
	}

	/**
	 * With no stored password the provider's empty passphrase is used, so callers never see null.
	 */
	@NotNull
	public Passphrase getProxyPassword()
	{
		if (this.proxyPassword == null)
		{
			this.proxyPassword = this.credentialProvider.getNone();
		}

		return this.proxyPassword;
	}

	public @NotNull UserInterfaceSettings getPanels()
	{
		if (this.uiSettings == null)
		{
			this.uiSettings = new UserInterfaceSettings();
		}

		return this.uiSettings;
	}

	public @NotNull CompareSettings getCompareSettings()
	{
		return this.getActionRegistry().getCompareSettings();
	}

	public @NotNull DisplaySettings getDisplaySettings()
	{
		return this.getActionRegistry().getCompareSettings();
	}

	public @NotNull ConflictSolverSettings getUpdateSettings()
	{
		return this.getActionRegistry().getConflictSolverSettings();
	}

	public @NotNull OpenSettings getOpenSettings()
	{
		return this.getActionRegistry().getOpenSettings();
	}

	/**
	 * The visible remotes of the application's registry as they stand at the call.
	 */
	public synchronized @NotNull RemoteSettings getRemoteSettings()
	{
		if (this.remoteRegistry == null)
		{
			this.remoteRegistry = new RemoteRegistry();
		}

		return RemoteSettings.of(this.remoteRegistry);
	}

	public static @NotNull File settingsFile(final AppDirectories dirs)
	{
		return new File(dirs.getSettingsDir(), "settings.xml");
	}

	/**
	 * On any read or parse failure the failure is reported and defaults are returned, so callers
	 * always get a usable object.
	 */
	public static Preferences load(final @NotNull File file, final @NotNull Set errorHandlers,
								   final @NotNull SettingsDescriptor serializer, final @NotNull CredentialProvider credentialProvider)
	{
		Preferences settings = new Preferences(credentialProvider);

		try
		{
			final String xml = XmlUtils.readFile(file);

			// The deserialized object replaces the default one only if parsing succeeds.
			settings = (Preferences) XmlUtils.deserializeWithReader(xml, serializer, DescriptionErrorHandler.getInstance());
		}
		catch (final StorageException e)
		{
			FailureReporter.reportLoadFailure(e, file, Preferences.logger, errorHandlers);
		}
		catch (final XmlException e)
		{
			FailureReporter.reportLoadFailure(e, file, Preferences.logger, errorHandlers);
		}
		catch (final FileNotFoundException e)
		{
			FailureReporter.reportMissingFile(e, file, Preferences.logger);
		}

		return settings;
	}

	/**
	 * A storage failure while serializing is passed to the error guard, not thrown; only write
	 * errors surface as IOException.
	 */
	public void save(final @NotNull File file, final @NotNull SettingsDescriptor serializer) throws IOException
	{

		try
		{
			XmlUtils.writeFile(XmlUtils.serializeWithReader(this, "Preferences", serializer), file, "UTF-8");
		}
		catch (final StorageException e)
		{
			Guard.error(e);
		}
	}

	/**
	 * Registers every element name the settings XML may contain; a name changed here no longer
	 * matches files already written.
	 */
	public static @NotNull SettingsDescriptor createSerializer(@NotNull PathMapper pathMapper, @NotNull CredentialProvider storage)
	{
		SettingsBuilder serializer = new SettingsBuilder();

		serializer.addDescriptor(UpdateSettings.createSettingsSpec());
		serializer.addDescriptor(ProxySettings.createStorage());

		// The factory passes the credential provider on, so deserialized preferences can load the
		// proxy password.
		serializer.register("Preferences", Preferences.class, new PreferencesObjectFactory(storage));

		serializer.register("ActionSettings", ActionSettings.class, new ActionSettingsFactory());
		serializer.register("CleanupSettings", CleanupSettings.class, new CleanupSettingsFactory());
		serializer.register("CommitSettings", CommitOptions.class, () -> new CommitOptions());
		serializer.register("PushSettings", AllowForcedPushSetting.class, () -> new AllowForcedPushSetting());
		serializer.register("ComparePreviewSettings", CompareTypeSetting.class, new ComparePreviewSettingsFactory());
		serializer.register("GitSettings", GitSettings.class, new GitSettingsFactory());
		serializer.register("OpenSettings", OpenSettings.class, new OpenSettingsFactory());
		serializer.register("PathSettings", RecentProjectsSettings.class, new PathSettingsFactory());
		serializer.register("GlobalProjectSettings", GeneralSettings.class, new GlobalProjectSettingsFactory());
		serializer.register("UiSettings", UserInterfaceSettings.class, new UserInterfaceSettingsFactory());

		// The short element name is kept as is; renaming it would drop stored list settings.
		serializer.register("L", EvaluationState.class, new ListSettingsFactory());

		serializer.addDescriptor(CompareSettings.createBinding());
		serializer.addDescriptor(LayoutSettings.createDescriptor());
		serializer.addDescriptor(TextComponentSettings.createDescriptor());
		serializer.addDescriptor(CompareViewSettings.createConfig());
		serializer.addDescriptor(ConflictSolverSettings.createSettingsInfo());
		serializer.addDescriptor(DateFormatSettings.createSettings());
		serializer.addDescriptor(LayoutSettings.createDescriptor());
		serializer.addDescriptor(DirectoryOpenSettings.createSettingsInfo());
		serializer.addDescriptor(ToolRegistry.createTypeRegistry());
		serializer.addDescriptor(SshSettings.createDescriptor());
		serializer.addDescriptor(ColumnSettings.createRegistry());
		serializer.addDescriptor(VcsUsage.createConfig());
		serializer.addDescriptor(HgSettings.createDescriptor());
		// The repositories' configuration defaults of the global project settings.
		serializer.addDescriptor(SettingsStore.createRegistry());

		// Stored file paths go through the path mapper when they are read and written.
		PreferenceUtils.putFilePathMapper(pathMapper, serializer);

		serializer.addListener(ColumnSettings.createRegistry());

		// elements of older versions that are skipped when reading
		serializer.ignoreElement("Bounds");
		serializer.ignoreElement("MergeFrameSettings");
		serializer.ignoreElement("DockingLayout");
		serializer.ignoreElement("DockingLayouts");
		serializer.ignoreElement("GithubSettings");
		serializer.ignoreElement("LicenseSupportSettings");
		serializer.ignoreElement("LogSettings");
		serializer.ignoreElement("QuickStashSettings");
		serializer.ignoreElement("RebaseSettings");
		serializer.ignoreElement("RefreshSettings");
		serializer.ignoreElement("StashSettings");
		serializer.ignoreElement("WindowBounds");

		return serializer;
	}

	/**
	 * Clears only the recent locations list; all other settings stay as they are.
	 */
	public void resetSettings()
	{
		this.getActionRegistry().getOpenSettings().getRecentLocations().clear();
	}

	/**
	 * The property keys must match those in readFrom. Sections that are still null are passed as
	 * null, but git, hg, ssh and proxy are always created first so they are always written.
	 */
	public void writeTo(final @NotNull PropertyWriter writer) throws StorageException
	{
		writer.writePersistable("actions", this.actionSettings);
		writer.writePersistable("comparePreviewSettings", this.comparePreviewSettings);
		writer.writePersistable("dateFormat", this.dateFormatSettings);
		writer.writePersistable("defaultViewSettings", this.defaultViewSettings);
		writer.writePersistable("git", this.getViewState());
		writer.writePersistable("hg", this.getHgSettings());
		writer.writePersistable("ssh", this.getTransport());
		writer.writePersistable("globalTextComponentSettings", this.globalTextComponentSettings);
		writer.writePersistable("listx", this.listSettings);
		writer.writePersistable("pathSettings", this.pathSettings);
		writer.writePersistable("project", this.projectSettings);
		writer.writePersistable("uiSettings", this.uiSettings);
		writer.writePersistable("vcsRecords", this.vcsRecords);
		writer.writePersistable("updateCheck", this.updateCheckSettings);
		writer.writePersistable("proxy", this.getProxySettings());

		// The password is written through the credential provider, separate from the plain
		// properties.
		this.credentialProvider.store(writer, "proxyPassword", this.getProxyPassword());
	}

	/**
	 * Every section absent from the file stays null, and its getter then creates defaults.
	 */
	public void readFrom(final @NotNull PropertyReader reader) throws StorageException
	{
		this.actionSettings = (ActionSettings) reader.readPersistable("actions", null);
		this.comparePreviewSettings = (CompareTypeSetting) reader.readPersistable("comparePreviewSettings", null);
		this.dateFormatSettings = (DateFormatSettings) reader.readPersistable("dateFormat", null);
		this.defaultViewSettings = (CompareViewSettings) reader.readPersistable("defaultViewSettings", null);
		this.gitSettings = (GitSettings) reader.readPersistable("git", null);
		this.hgSettings = (HgSettings) reader.readPersistable("hg", null);
		this.sshSettings = (SshSettings) reader.readPersistable("ssh", null);

		// migrate ssh settings from the old place
		if (this.sshSettings == null && this.gitSettings != null)
		{
			this.sshSettings = new SshSettings();
			this.sshSettings.setUseOwnSshClient(this.gitSettings.isUseOwnSshClient());
		}

		this.globalTextComponentSettings = (TextComponentSettings) reader.readPersistable("globalTextComponentSettings", null);
		this.listSettings = (EvaluationState) reader.readPersistable("listx", (Persistable) null);
		this.pathSettings = (RecentProjectsSettings) reader.readPersistable("pathSettings", null);
		this.projectSettings = (GeneralSettings) reader.readPersistable("project", null);
		this.uiSettings = (UserInterfaceSettings) reader.readPersistable("uiSettings", null);
		this.vcsRecords = (VcsUsage) reader.readPersistable("vcsRecords", null);
		this.updateCheckSettings = (UpdateSettings) reader.readPersistable("updateCheck", (Persistable) null);
		this.proxySettings = (ProxySettings) reader.readPersistable("proxy", null);
		this.proxyPassword = this.credentialProvider.load(reader, "proxyPassword");
	}

	public VcsRecordsSource getWindowState()
	{
		return this.getVcsRecords();
	}

	public PanelRegistry getFileTree()
	{
		return this.getProjectSettings();
	}

	public RecentFiles getRecentFiles()
	{
		return this.getPathSettings();
	}

	public ConfigurableOptions getOptions()
	{
		return this.getPathSettings();
	}

	public @NotNull GitSettings getGitSettings()
	{
		return this.getViewState();
	}

	/**
	 * The recent projects and locations that the open and clone commands read and extend.
	 */
	public @NotNull RecentProjectsSettings getPreferencesConfig()
	{
		return this.getPathSettings();
	}

	/**
	 * The update check settings, which the update checker reads and updates after each check.
	 */
	public @NotNull UpdateSettings getConnectionSettings()
	{
		return this.getUpdateCheck();
	}

	public @NotNull EvaluationState getEvaluation()
	{
		return this.getListSettings();
	}

	/**
	 * Where projects open and whether the last project reopens at start.
	 */
	public @NotNull GeneralSettings getUiSettings()
	{
		return this.getProjectSettings();
	}

	public @NotNull ServiceContext getServiceContext()
	{
		if (this.serviceContext == null)
		{
			throw new IllegalStateException("The application services are not started yet.");
		}
		return this.serviceContext;
	}

	void setServiceContext(@NotNull ServiceContext serviceContext)
	{
		this.serviceContext = serviceContext;
	}

	/**
	 * The font, colors and view settings that the text editors are set up with.
	 */
	public synchronized @NotNull EditorSettings getKeyBindings()
	{
		if (this.editorSettings == null)
		{
			this.editorSettings = new EditorSettings(this.getNotifications().getFontSettings(), this.getNotifications().getColorScheme());
		}
		return this.editorSettings;
	}

	/**
	 * The frame manager of the running application, whose windows the editors of the services join.
	 */
	public @NotNull AppWindow getSnapshot()
	{
		return this.getServiceContext().getApplication().getLifecycle();
	}
}
