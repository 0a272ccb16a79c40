package norterex;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.miratra.sc.filemonitor.FileMonitor;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Starts the application. The main thread prepares settings directory, logging and native
 * libraries, creates the display and the splash screen and then runs the SWT event loop, while
 * the startup itself (single instance, settings, license check, first window) runs on a thread of
 * its own.
 */
public final class NorteRexLauncher extends CommandLineApp {

	private static final String APP_NAME = "NorteRex";
	private static final String PROPERTY_PREFIX = "norterex";
	private static final String PRODUCT_ID = "norterex";
	private static final String MINIMAL_JAVA_VERSION = "1.6";
	private static final String LOG_CONFIGURATION = "log.properties";

	private final IndexStatusCommand indexStatusCommand = new IndexStatusCommand();
	private OptionSpec logSpec;
	private OptionSpec blameSpec;

	private Product product;
	private ConfigSource configSource;
	private LicenseFileStore licenseStore;

	public NorteRexLauncher(@NotNull String[] args) {
		super(APP_NAME, PROPERTY_PREFIX, args);
	}

	@Override
	protected void configureOptions(@NotNull OptionParser parser) {
		super.configureOptions(parser);
		indexStatusCommand.registerOptions(parser);
		logSpec = parser.accepts("log", "opens the log of the given path");
		blameSpec = parser.accepts("blame", "opens the blame of the given file");
		parser.nonOptions("repository or file to open");
	}

	@Override
	protected void execute(@NotNull OptionSet set) throws IOException {
		if (hasHelpOption(set)) {
			printHelp();
			return;
		}
		// Checked before anything is written to the settings directory or native libraries are
		// loaded.
		checkJavaVersion(MINIMAL_JAVA_VERSION);

		// The settings directory comes from the "settings" property, else the platform's user data
		// location.
		AppDirectories appDirectories = AppDirectories.createForSettings(getAppName(), AppDirectories.userDataFile(getAppName(), getAppName()));
		// The directory must exist before setupLogging copies log.properties into it.
		FileUtils.ensureDirectory(appDirectories.getSettingsDir());
		// Logging is set up before the arguments are logged, so they reach the configured sinks.
		setupLogging(appDirectories);
		logArguments();

		// --list-index and --status print to the console and end without opening a window.
		if (indexStatusCommand.handle(set, new ServiceFactory(appDirectories), new File(SystemProperties.USER_DIR))) {
			return;
		}

		// With both --blame and --log, blame wins.
		ViewMode viewMode = set.has(blameSpec) ? ViewMode.blame : set.has(logSpec) ? ViewMode.log : ViewMode.project;
		List paths = set.nonOptionArguments();
		// Only the first non-option argument counts; without one the path is null.
		LaunchOptions launchOptions = new LaunchOptions(paths.isEmpty() ? null : String.valueOf(paths.get(0)));

		// The library path has to be set before Fonts.createDisplay loads SWT.
		setSwtLibraryPath(appDirectories);
		try {
			extractJnaLibraries(appDirectories.getSettingsDir());
		} catch (IOException e) {
			// A failed extraction ends execute before any window or thread is started.
			throw new CheckFailedException(e);
		}
		configureUiDefaults();

		product = new Product(PRODUCT_ID, getAppName(), ProductVersion.current());
		configSource = new ConfigSource(product);
		licenseStore = new LicenseFileStore(appDirectories.getAppRoot(), product, LogManager.getLogSink("norterex.license"));
		// License files are read from the settings directory, not from the application root the
		// store was created with.
		licenseStore.setLicenseDir(appDirectories.getSettingsDir());
		LicenseManager licenseManager = new LicenseManager(licenseStore, product);

		Display display = Fonts.createDisplay(getAppName());
		NorteRexIcons.initialize();
		// Off with -Dnorterex.ui.splashscreen=false; the reporter then ignores progress.
		ProgressReporter ui = SplashScreen.show(createSplashImage(display), display, SWT.COLOR_BLACK);

		// The main thread must go on into the event loop; the startup thread hands its UI work to
		// it through Fonts.runInSwtThread and runAsync.
		new Thread(new StartupRunnable(this, getAppName(), appDirectories, licenseManager, viewMode, display, launchOptions, ui), "Startup").start();
		Fonts.runEventLoop();
	}

	/**
	 * Runs on the startup thread: a second instance hands its request to the running one and
	 * ends; the first loads the settings, passes the license check and opens the first window.
	 */
	void startOrConnect(@NotNull String name, @NotNull AppDirectories appDirectories, @NotNull LicenseManager licenseManager, @NotNull ViewMode viewMode,
			@NotNull Display display, @NotNull LaunchOptions launchOptions, @NotNull ProgressReporter ui) throws IOException {
		String path = launchOptions.getPath();
		File lockFile = CommandServer.getLockFile(appDirectories);
		if (!SingleInstanceLock.tryLock(lockFile, false)) {
			// A request the running instance accepted ends this one with 0; otherwise the lock is
			// explained before exiting.
			boolean handedOver = CommandServer.openInRunningInstance(path, appDirectories, viewMode);
			Fonts.runInSwtThread(new LockFileTask(this, handedOver, lockFile));
			return;
		}
		// Only the instance that runs keeps an error log: opening one clears the settings
		// directory's current log, which a later start handing over must leave to the running one.
		try {
			Fonts.runInSwtThread(new FeedbackTask(this, ErrorLog.open(appDirectories.getSettingsDir(), display)));
		} catch (IOException e) {
			LogManager.getLogSink("norterex").error("can't open the error log", e);
		}
		// May be null; later starts are then not served, as the launch below is skipped.
		ServerSocket socket = CommandServer.startServer(appDirectories);
		// Progress goes in five steps; the splash ends at 5 of 5.
		ui.reportProgress(1, 5);

		// Filled by the settings manager while loading; reported once the notification service
		// exists below.
		Set<File> corruptFiles = new HashSet<File>();
		SettingsManager settingsManager = new SettingsManager(corruptFiles, appDirectories);
		Preferences settings = settingsManager.getPreferences();
		// Without a settings file this is the first start, which runs the setup wizard.
		boolean firstStart = !settingsManager.getSettingsFile().isFile();
		ui.reportProgress(2, 5);

		// The executor runs all background work and serves wherever a process listener is asked for.
		TaskExecutor executor = new TaskExecutor();
		LicenseKey licenseKey = new LicenseKey(settings.getListSettings());
		LicenseState licenseState = licenseManager.check(licenseKey);
		if (firstStart || !licenseState.isValid()) {
			// Returns only when the license checks valid afterwards; otherwise the process ends.
			Fonts.runInSwtThread(new StartupTask(this, licenseState, licenseManager, appDirectories, settings, settingsManager, configSource,
					executor, product, licenseKey, firstStart));
			// Checked again so the notices below see a license entered during the startup task.
			licenseState = licenseManager.check(licenseKey);
		}
		ui.reportProgress(3, 5);

		NotificationService notifier = new NotificationService();
		notifyCorruptSettings(notifier, corruptFiles);
		checkSupportPeriod(licenseStore.getLicenseInfo(), configSource, notifier);
		notifyFreeUpdatesExpired(name, product, licenseState, configSource, notifier);

		FileMonitor fileMonitor = FileMonitor.create(appDirectories.getSettingsDir(), name, executor);
		if (!JavaVersion.isJava7OrLater()) {
			notifier.publish(new LegacyFileMonitor(this, "legacy-file-monitor", null, "Files changed outside of " + name + " are not refreshed automatically.",
					Severity.INFO, null, true));
		}
		AppController appController = new AppController(appDirectories, licenseStore, configSource, settingsManager, notifier, socket, executor, fileMonitor, display);
		// Requests of later starts arrive through the command server; the opener of the
		// application opens the projects, logs and blames they ask for. Nothing reads the
		// repository slot.
		if (socket != null) {
			RepositoryOpener services = appController.getMainViewRefresher();
			// The one opener fills all four service roles.
			CommandServer.launch(socket, new ServiceContext(null, settingsManager.getProjects(), services, services, services, services,
					appController.getSshTransport(), appController.getPromptRegistry(), executor, appController), executor);
		}
		ui.reportProgress(4, 5);
		// Asynchronous, so opening the first window below does not wait for it.
		Fonts.runAsync(new ApplicationInitTask(this, appController, display));

		// The given path opens as a project, or as a log or blame window; without a path, or
		// outside a work tree, the project window opens.
		RepositoryOpener opener = appController.getMainViewRefresher();
		// openHistory is reached only for log or blame with a path; when it returns null the path
		// opens as a project instead, and openPath may get null.
		if (viewMode == ViewMode.project || path == null || opener.openHistory(path, viewMode, ui) == null) {
			opener.openPath(path);
		}
		// File monitoring starts only after the first window has been asked for.
		new FileMonitorThread(this, fileMonitor).start();
		ui.reportProgress(5, 5);
	}

	/**
	 * The update check is left out with -Dnorterex.disableCheckForNewVersion=true.
	 */
	void setupUpdates(@NotNull MainWindow model, @NotNull Display display) {
		// The hyphenated property is only the default of the camel-case one, so when both are set
		// the camel-case one decides.
		if (SystemProperties.getBooleanProperty("disableCheckForNewVersion", SystemProperties.getBooleanProperty("disable-check-for-new-version", false))) {
			return;
		}
		model.getExecutor().submit(model.getUpdateChecker());
	}

	/**
	 * On macOS About and Preferences sit in the application menu, which is hooked here.
	 */
	void configureAboutDialog(@NotNull MainWindow model) {
		if (!Platform.isMac()) {
			return;
		}
		AppWindow window = model.getActions().getFrameManager();
		StandardActions actions = model.getStandardActions();
		// About and Settings each get their own task, in that order.
		MacAppMenu.installAppMenu(getAppName(), window, window.getDisplay(), new FinishTask(this, actions.getAboutAction()),
				new FinishTask(this, actions.getSettingsAction()));
	}

	@NotNull
	String getVersionString() {
		return getAppName() + " " + ProductVersion.current().getVersion();
	}

	/**
	 * Log4j reads log.properties from the settings directory (copied there from the installation's
	 * defaults if missing), else the one shipped with the program. JFace, SVNKit and Trilead SSH
	 * log through the same sinks.
	 */
	private void setupLogging(@NotNull AppDirectories appDirectories) {
		copyDefaultFile(LOG_CONFIGURATION, appDirectories);
		File configFile = new File(appDirectories.getSettingsDir(), LOG_CONFIGURATION);
		if (configFile.isFile()) {
			LogManager.setFactory(Log4jLogSinkFactory.fromFile(configFile));
		} else {
			// Resolved relative to this class's package; when absent, the log sink factory is left
			// unchanged.
			URL configUrl = NorteRexLauncher.class.getResource(LOG_CONFIGURATION);
			if (configUrl != null) {
				LogManager.setFactory(Log4jLogSinkFactory.fromUrl(configUrl));
			}
		}
		Policy.setLog(new JFaceLogger(this));
		LogHolder.setLogger(new LoggerAdapter(this, LogManager.getLogSink("norterex.svn")), System.err);
		com.trilead.ssh2.log.Logger.logger = new TrileadLogger(this);
		// The logger is set before logging is enabled, so Trilead never logs without one.
		com.trilead.ssh2.log.Logger.enabled = true;
	}

	/**
	 * A blank placeholder, as the program ships no splash artwork.
	 */
	@NotNull
	private static Image createSplashImage(@NotNull Display display) {
		// A 460 by 280 pixel image filled white.
		Image image = new Image(display, 460, 280);
		GC gc = new GC(image);
		try {
			gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
			gc.fillRectangle(image.getBounds());
		} finally {
			// Disposed in finally so the native handle is freed even if filling fails; the image
			// itself is returned.
			gc.dispose();
		}
		return image;
	}
}
