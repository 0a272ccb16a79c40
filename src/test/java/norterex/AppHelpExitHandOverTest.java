package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The application's own jobs: the Help menu's update check, the bug report of the Internal Error
 * dialog, Exit saving the settings, the Type of Usage page, the setup of a first start and the
 * hand-over of a later start to the running instance.
 */
class AppHelpExitHandOverTest {

	@TempDir
	File root;

	private AppDirectories directories;

	@BeforeEach
	void createInstallation() {
		File settingsDir = new File(root, "settings");
		settingsDir.mkdirs();
		directories = AppDirectories.create(new File(root, "app"), new File(root, "default"), settingsDir);
	}

	/**
	 * Help > Check for New Version answers over the window: turned off by
	 * -Dnorterex.disableCheckForNewVersion=true it stays off the network and tells so; turned on, the
	 * manual check asks the configured address, here a local one that knows no newer version.
	 */
	@Test
	void checkForNewVersionShowsItsAnswer() throws Exception {
		Shell shell = new Shell(display());
		if (ConflictChecker.getImages().length == 0) {
			NorteRexIcons.initialize();
		}
		List<String> shown = new ArrayList<String>();
		Context dialogs = recording(shell, shown);
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "<?xml version=\"1.0\"?>\n<autoupdate></autoupdate>\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/autoupdate?type=test");
			List<QueuedTask> queued = new ArrayList<QueuedTask>();
			new NewVersionCheckAction(new UpdateChecker(GitTestSupport.nothing(UpdateListener.class), url, ProductVersion.current(), false, null, "Evaluation",
					new UpdateSettings(), new ProxySettings(), "check"), queued::add, dialogs).run();
			assertTrue(queued.isEmpty(), "no check is queued");
			assertTrue(shown.contains("Checking for new versions has failed."), shown.toString());

			new NewVersionCheckAction(new UpdateChecker(GitTestSupport.nothing(UpdateListener.class), url, ProductVersion.current(), true, null, "Evaluation",
					new UpdateSettings(), new ProxySettings(), "check"), queued::add, dialogs).run();
			queued.get(0).execute(ProgressReporter.NULL, Cancellable.NONE);
			GitTestSupport.until(() -> shown.contains("No newer version found."));
		} finally {
			server.stop(0);
			shell.dispose();
		}
	}

	private static void labels(org.eclipse.swt.widgets.Composite parent, List<String> texts) {
		for (Control child : parent.getChildren()) {
			if (child instanceof org.eclipse.swt.widgets.Label) {
				texts.add(((org.eclipse.swt.widgets.Label) child).getText());
			} else if (child instanceof org.eclipse.swt.widgets.Composite) {
				labels((org.eclipse.swt.widgets.Composite) child, texts);
			}
		}
	}

	/** The Internal Error dialog's report: the log names the application and its version and goes into a bug zip. */
	@Test
	void bugReportZipCarriesTheApplicationVersion() throws Exception {
		LogSinkFactory previous = LogManager.getFactory();
		ErrorLog errorLog = ErrorLog.open(directories.getSettingsDir(), display());
		try {
			new FeedbackTask(new NorteRexLauncher(new String[0]), errorLog).run();
			File zip = errorLog.archiveLog("feedback@vendor.example", null);
			assertTrue(zip.isFile(), zip.getPath());
			try (ZipFile zipFile = new ZipFile(zip)) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(zipFile.getEntry("bug.txt")), StandardCharsets.UTF_8));
				assertEquals("NorteRex version = " + ProductVersion.current().getVersion(), reader.readLine());
			}
		} finally {
			LogManager.setFactory(previous);
			Guard.setLogger(null);
		}
	}

	/** The damaged-installation report, which the program ends after, has shown its dialog by the time it returns. */
	@Test
	void damagedInstallationReportIsShownBeforeTheExit() throws Exception {
		Shell shell = new Shell(display());
		List<String> shown = new ArrayList<String>();
		Context dialogs = recording(shell, shown);
		try {
			ErrorLog.open(directories.getSettingsDir(), display()).queueBugReport("Internal Error", "Your NorteRex-installation seems to be damaged.",
					"Please reinstall.", "", "feedback@vendor.example", dialogs);
			assertTrue(shown.contains("Your NorteRex-installation seems to be damaged."), shown.toString());
		} finally {
			shell.dispose();
		}
	}

	/** Dialogs over the shell, whose labels are recorded in shown when they open. */
	private static Context recording(Shell shell, List<String> shown) {
		return new Context() {
			public Shell getParentShell() {
				return shell;
			}

			public void show(PageHandle dialog) {
				labels(dialog.getShell(), shown);
			}
		};
	}

	/** Exit (or closing the last window) writes the project list that the next start's Welcome shows. */
	@Test
	void exitSavesTheOpenedRepositories() {
		SettingsManager settingsManager = new SettingsManager(new HashSet(), directories);
		ProjectList projects = settingsManager.getProjects();
		GitProject project = new GitProject(projects.getRootSettingsProvider());
		projects.add(project);
		File repository = new File(root, "repo");
		project.getSettings().setWorkingTreeSet(FileSets.withFile(project.getSettings().getTrees(), repository));

		new ActionMenuController(new SettingsOnlyContext(settingsManager), new ContextRegistry(), new ActionRegistry()).onAllClosed();

		List<CloneHolder> restarted = new SettingsManager(new HashSet(), directories).getProjects().getClones();
		assertEquals(1, restarted.size());
		assertTrue(restarted.get(0).getWorkingTreeSet().getFiles().contains(repository));
	}

	/** Type of Usage: one choice at a time, and the licence file field only for a licence. */
	@Test
	void typeOfUsageChoicesExcludeEachOther() throws Exception {
		Shell shell = new Shell(display());
		{
			Product product = new Product("norterex", "NorteRex", ProductVersion.current());
			LicenseFileStore store = new LicenseFileStore(directories.getAppRoot(), product, LogManager.getLogSink("norterex.license"));
			store.setLicenseDir(directories.getSettingsDir());
			SettingsManager settingsManager = new SettingsManager(new HashSet(), directories);
			LicensePage setup = new LicensePage(LicenseState.INITIAL, new LicenseManager(store, product),
					settingsManager.getPreferences().getListSettings(), product, new ConfigSource(product), new DefaultShellProvider(ConflictTracker.instance, shell));
			LicenseChoicePage page = new SetupFinishAction("License File", setup, new DefaultShellProvider(ConflictTracker.instance, shell), 500, LicenseTypes.INSTANCE,
					new ConfigSource(product));
			List<Button> choices = new ArrayList<Button>();
			for (Control child : ((org.eclipse.swt.widgets.Composite) page.createControl(shell)).getChildren()) {
				if (child instanceof Button && (child.getStyle() & SWT.RADIO) != 0) {
					choices.add((Button) child);
				}
			}
			assertEquals(3, choices.size());
			assertTrue(choices.get(0).getSelection(), "the evaluation without a licence file");

			// The user picks "Registered user": the button turns on, then the page hears of it.
			choices.get(1).setSelection(true);
			choices.get(1).notifyListeners(SWT.Selection, new Event());
			assertFalse(choices.get(0).getSelection());
			assertTrue(choices.get(1).getSelection());
			assertFalse(choices.get(2).getSelection());
		}
	}

	/** A first start cancelled after the Type of Usage page leaves an empty licence file and no settings. */
	@Test
	void cancelledFirstStartShowsTheWholeSetupAgain() throws Exception {
		Product product = new Product("norterex", "NorteRex", ProductVersion.current());
		LicenseFileStore store = new LicenseFileStore(directories.getAppRoot(), product, LogManager.getLogSink("norterex.license"));
		store.setLicenseDir(directories.getSettingsDir());
		LicenseManager licenseManager = new LicenseManager(store, product);
		assertTrue(new LicenseFileChecker(licenseManager).saveLicense(null, "License", null));

		SettingsManager settingsManager = new SettingsManager(new HashSet(), directories);
		boolean firstStart = !settingsManager.getSettingsFile().isFile();
		LicenseKey key = new LicenseKey(settingsManager.getPreferences().getListSettings());
		LicenseState state = licenseManager.check(key);
		assertTrue(firstStart);
		assertFalse(state == LicenseState.VALID, "the licence state alone would show only the licence pages");
	}

	/** A second start hands a relative path over as the absolute path of its own working directory. */
	@Test
	void laterStartHandsOverAbsolutePaths() throws Exception {
		try (ServerSocket running = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Files.write(new File(directories.getSettingsDir(), "port").toPath(), (running.getLocalPort() + "\n").getBytes(StandardCharsets.UTF_8));
			List<String> received = new ArrayList<String>();
			Thread server = new Thread(() -> {
				try (Socket socket = running.accept()) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
					for (String line = reader.readLine(); line != null && line.length() > 0; line = reader.readLine()) {
						received.add(line);
					}
					OutputStreamWriter writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
					writer.write("ok\n\n");
					writer.flush();
				} catch (Exception e) {
					received.add(e.toString());
				}
			});
			server.start();
			assertTrue(CommandServer.openInRunningInstance("f.txt", directories, ViewMode.blame));
			server.join(10000);
			assertEquals(2, received.size(), received.toString());
			assertEquals("blame", received.get(0));
			assertEquals(PropertyEscaper.escape(new File("f.txt").getAbsolutePath(), false), received.get(1));
		}
	}

	/** The application's one display, as its start creates it. */
	private static synchronized Display display() {
		return Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex");
	}

	/** The application as the menu controller sees it, here only with its settings. */
	private static final class SettingsOnlyContext implements ApplicationContext {
		private final SettingsManager settingsManager;

		SettingsOnlyContext(SettingsManager settingsManager) {
			this.settingsManager = settingsManager;
		}

		public FrameManagerHolder getFrame() {
			throw new UnsupportedOperationException();
		}

		public RepositoryWizardOpener getOpenCommand() {
			throw new UnsupportedOperationException();
		}

		public ActiveProject getFileSelection() {
			throw new UnsupportedOperationException();
		}

		public ProjectContext getRepository() {
			throw new UnsupportedOperationException();
		}

		public HistoryOpener getHistoryView() {
			throw new UnsupportedOperationException();
		}

		public HistoryOpener getBlameView() {
			throw new UnsupportedOperationException();
		}

		public AppSettingsHolder getSettingsHolder() {
			throw new UnsupportedOperationException();
		}

		public SettingsManager getSettingsManager() {
			return settingsManager;
		}
	}
}
