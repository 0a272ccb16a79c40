package norterex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.miratra.sc.filemonitor.FileMonitor;

import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * What the job tests share: git run in a directory as a tester, the files of a working tree and
 * the Git window's model over them, stand-ins of the program's interfaces that do nothing (no
 * refresh, no listener, no dialog parent), and the settings and display events that windows work
 * with.
 */
final class GitTestSupport {
	private GitTestSupport() {
	}

	/** Runs git in the directory; fails the test when git fails. Its trimmed output. */
	static String git(File dir, String... args) throws Exception {
		// Failing git fails the test with its arguments and output in the message.
		return run(true, dir, args);
	}

	/** Runs git in the directory, whether it succeeds or not. Its trimmed output. */
	static String gitAllowFail(File dir, String... args) throws Exception {
		return run(false, dir, args);
	}

	private static String run(boolean check, File dir, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(GitRepositoryCommandsTest.gitExecutable().getPath(),
				"-c", "user.name=Tester", "-c", "user.email=tester@example.org"));
		command.addAll(Arrays.asList(args));
		// stderr is merged into stdout, and the output is read in full before waitFor, so that git
		// never blocks on a full pipe.
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		assertTrue(process.waitFor() == 0 || !check, "git " + String.join(" ", args) + ": " + out);
		return out;
	}

	/**
	 * The settings of a first start in a folder of the directory, on the display with the window
	 * images that the program loads at its start.
	 */
	static SettingsManager settings(File dir) {
		// A display is made only when this thread has none, so that several tests share one.
		if (Display.getCurrent() == null) {
			Fonts.createDisplay("NorteRex");
		}
		// Icons are loaded once; an empty image array means they have not been loaded yet.
		if (ConflictChecker.getImages().length == 0) {
			NorteRexIcons.initialize();
		}
		File settingsDir = new File(dir, "settings");
		settingsDir.mkdirs();
		return new SettingsManager(new HashSet(), AppDirectories.create(new File(dir, "app"), new File(dir, "default"), settingsDir));
	}

	/**
	 * Runs the events of the display until the condition holds, ten seconds at most. The condition is
	 * asked once a round, so that one that held is not asked again after a background task changed it.
	 */
	static void until(BooleanSupplier condition) throws InterruptedException {
		boolean held;
		// held keeps the last answer, so the assertion checks that answer rather than asking
		// again.
		for (long end = System.currentTimeMillis() + 10000; !(held = condition.getAsBoolean()) && System.currentTimeMillis() < end;) {
			// Sleeps only when no event was waiting, so that queued events run without delay.
			if (!Display.getCurrent().readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		assertTrue(held);
	}

	/** The files of the working tree as the Git window reads them. */
	static List scan(File root) {
		GitRepositorySnapshot repository = GitRepositorySnapshot.open(root, null);
		OwnerHolder owner = new NodeRef(VfsPath.ROOT, null, new VcsModel(root, new ModelAdapter(), true));
		owner.setOwner(repository);
		VcsModel model = owner.getRepository();
		model.refresh(Collections.singleton(new ScanPath(VfsPath.ROOT, Depth.INFINITY)),
		              new DirectoryScannerFactory(new RepositoryCacheImpl(), PathResolver.DEFAULT, new UserPrefs() {
		              }, Cancellation.NONE), ScanProgress.NONE, TreeRefreshToken.NONE, Reporter.NULL);
		final List result = new ArrayList();
		// Gathers the files found in every directory; returning true goes on into the rest of the
		// tree.
		model.visitNodes(VfsPath.ROOT, new NodeMatcher() {
			public boolean matches(NodeHandle directory, Collection found, Collection children, NodeHandle parent) {
				result.addAll(found);
				return true;
			}
		});
		return result;
	}

	/**
	 * The Git window's model as its actions see it: the repository tree with its top node selected,
	 * and the focused file table showing the files with the chosen ones selected. Its operations go
	 * to the runner.
	 */
	static ChangesViewModel fileTableModel(Shell shell, File workingTree, List files, List selected, TaskRunner runner) {
		ColumnTable table = new ColumnTable(true, shell);
		ModelRoot root = tree(shell, files, table);
		FocusManager focus = new FocusManager();
		focus.register(nothing(Selectable.class), "files", Collections.singleton(table.getControl()), Collections.emptySet());
		ChangesViewModel model = model(root, new int[1], editor(), focus, workingTree, branches(nothing(RepoCache.class), nothing(ProcessListener.class), null));
		model.bind(nothing(Context.class), runner);
		// An empty repository group as the root object, so that the tree shows no repository of
		// its own.
		root.setRootObject((RepositoryGroupNode) Collections::emptyList, true, false);
		table.selectElements(selected);
		// Without the focus event the model would not treat the table as focused, and its actions
		// would not act on the selected files.
		table.getControl().notifyListeners(SWT.FocusIn, new Event());
		return model;
	}

	/** The repository tree of the Git window, whose filter lists the files, without its file table. */
	static ModelRoot treeOnly(Shell shell, List files) {
		NameExtractor names = String::valueOf;
		// The filter matches every file and reports all of them as the total.
		ModelRoot root = ModelRoot.create(nothing(ContentRenderer.class), (focused, matched, unmatched) -> {
			matched.addAll(files);
			return ChangeSummary.create(files.size(), 0, 0);
		}, new TreeContentSource() {
			public List getChildren(Object entry) {
				return Collections.emptyList();
			}

			public int compareNames(String name1, String name2) {
				return name1.compareTo(name2);
			}
		}, names, names, Collections.singletonList(NameFilter.create(names)));
		root.createTreeViewer(false, new Point(200, 300), shell);
		return root;
	}

	/**
	 * The repository tree of the Git window with its file table, which lists the files, and filter,
	 * as the window's panels make them.
	 */
	static ModelRoot tree(Shell shell, List files, ColumnTable table) {
		ModelRoot root = treeOnly(shell, files);
		table.setMultiple(true);
		table.create();
		root.setTableViewer(table);
		root.createFilterBar(SearchFieldBase.create(), true, shell);
		return root;
	}

	/**
	 * The Git window's model over the tree and the Branches panel; reads[0] counts how often it told
	 * the window's state to read the project again.
	 */
	static ChangesViewModel model(ModelRoot tree, int[] reads, HistoryEditor editor, FocusManager focus, File workingTree, RefTreePanel branches) {
		// Only getModelRoot and getState answer, both with the tree; every other method gives
		// null, and notifyChanged is counted.
		Tracker tracker = (Tracker) Proxy.newProxyInstance(Tracker.class.getClassLoader(), new Class[] { Tracker.class }, (proxy, method, args) -> {
			if (method.getName().equals("notifyChanged")) {
				reads[0]++;
			}
			return method.getName().equals("getModelRoot") || method.getName().equals("getState") ? tree : null;
		});
		return new ChangesViewModel(tracker, branches, editor, focus, new VcsModel(workingTree, new ModelAdapter(), true));
	}

	/**
	 * The Branches panel of the Git window, which reads the refs with the requests on the process
	 * listener; its dialogs open in the context.
	 */
	static RefTreePanel branches(RepoCache requests, ProcessListener processes, Context context) {
		return RefTreePanel.create(new GraphPaintContext(requests, nothing(SettingsProvider.class), processes, () -> context,
				nothing(DisplaySettings.class), nothing(StateHolder.class)), new NodeFactory(), new RefTreeBuilder(true, true, true));
	}

	/** A repository's node of the Git window. */
	static RepositoryNode repositoryNode(GitRepositorySnapshot repository) {
		// The entry answers getRepo with the repository; its other methods give null.
		Object entry = Proxy.newProxyInstance(RepositoryEntry.class.getClassLoader(), new Class[] { RepositoryEntry.class },
				(proxy, method, args) -> method.getName().equals("getRepo") ? repository : null);
		return new RepositoryNode() {
			public GitRepositorySnapshot getRepo() {
				return repository;
			}

			public File getRoot() {
				return repository.getRootDir();
			}

			public List getEntries() {
				return Collections.singletonList(entry);
			}
		};
	}

	/** The history editor of the Pushable Commits panel, which runs no operation. */
	static HistoryEditor editor() {
		return new HistoryEditor(new TrackingStateCache(), nothing(SettingsProvider.class), new TaskScheduler(nothing(ProcessListener.class)),
				nothing(RepositoryStore.class));
	}

	/**
	 * The program as NorteRexLauncher starts it once the evaluation is chosen on the license page,
	 * on the settings of the folder, with the git on the PATH; its windows close without ending it.
	 */
	static AppController application(File dir) {
		SettingsManager settings = settings(dir);
		settings.getPreferences().getGitSettings().setGitExe(GitRepositoryCommandsTest.gitExecutable());
		AppDirectories directories = AppDirectories.create(new File(dir, "app"), new File(dir, "default"), new File(dir, "settings"));
		Product product = new Product("norterex", "NorteRex", ProductVersion.current());
		LicenseFileStore licenseStore = new LicenseFileStore(directories.getAppRoot(), product, LogManager.getLogSink("norterex.license"));
		licenseStore.setLicenseDir(directories.getSettingsDir());
		LicenseManager licenses = new LicenseManager(licenseStore, product);
		// The evaluation license is chosen, saved and checked valid before the controller is built
		// from these settings.
		settings.getPreferences().getListSettings().setEvaluation(true, product);
		assertTrue(new LicenseFileChecker(licenses).saveLicense(null, "License", null));
		assertTrue(licenses.check(new LicenseKey(settings.getPreferences().getListSettings())).isValid());
		TaskExecutor executor = new TaskExecutor();
		AppController application = new AppController(directories, licenseStore, new ConfigSource(product), settings, new NotificationService(),
				null, executor, FileMonitor.create(directories.getSettingsDir(), "NorteRex", executor), Display.getCurrent());
		// Closing the last window must not end the program while further tests run on it.
		application.getWorkbench().getFrameManager().setExitOnLastFrame(false);
		return application;
	}

	/**
	 * Runs the events of the display until the program's background tasks (its norterex threads)
	 * are done and what they handed on has run, so that a window closes with nothing on its way.
	 */
	static void settle() throws InterruptedException {
		BooleanSupplier idle = () -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread.getName().startsWith("norterex-"));
		// Events handed on by the background tasks can start new ones, so the wait repeats until
		// none are left after dispatching.
		do {
			until(idle);
			while (Display.getCurrent().readAndDispatch()) {
			}
		} while (!idle.getAsBoolean());
	}

	/**
	 * Runs the events of the display until the changes that the program's file monitor saw so far
	 * are handed on to the windows and what they started is done.
	 */
	static void settle(AppController application) throws Exception {
		application.getFileMonitor().waitForChanges();
		settle();
	}

	/**
	 * Closes what a test opened, whatever its outcome: once the program's work is done, each of its
	 * windows and any other shell, then the answers still waiting for a dialog; the work that closing
	 * started ends before the file monitor stops. So no window of the test reads its removed folders,
	 * nor answers a dialog, during the tests after it.
	 */
	static void closeWindows(AppController application) throws Exception {
		try {
			settle(application);
		} finally {
			// Iterates a copy, since closing a frame may change the manager's list.
			for (Object frame : new ArrayList(application.getWorkbench().getFrameManager().getFrames())) {
				((ParentFrame) frame).closeAll(true);
			}
			for (Shell shell : Display.getCurrent().getShells()) {
				shell.dispose();
			}
			// Stops every answer that is still polling, since each one compares this count with
			// the one it started under.
			answers++;
			try {
				settle(application);
			} finally {
				// Stops only after the work that closing started has settled, even when that
				// settling fails.
				application.getFileMonitor().shutdown();
			}
		}
	}

	/** The working tree opened in a Git window as Open Repository does, once the window's actions are made. */
	static RepositoryWindow openWindow(AppController application, File workingTree) throws InterruptedException {
		RepositoryOpener opener = application.getMainViewRefresher();
		opener.openProject(opener.load(workingTree));
		// Takes the first frame, so no other window may be open at this point.
		RepositoryWindow window = (RepositoryWindow) application.getWorkbench().getFrameManager().getFrames().iterator().next();
		// The window's actions are made after it opens, so the wait lasts until Commit is
		// registered.
		until(() -> window.getActiveView().getActionRegistry().findAction(Strings.COMMIT) != null);
		return window;
	}

	/** How often closeWindows stopped the answers that were waiting for a dialog. */
	private static int answers;

	/** Hands the next dialog that shows to the answer, which closes it; until closeWindows runs. */
	static void answerNextDialog(java.util.function.Consumer<PageHandle> answer) {
		int asked = answers;
		Display.getCurrent().timerExec(50, new Runnable() {
			public void run() {
				if (answers != asked) {
					return;
				}
				// Modal dialogs and those listed per shell are both searched; the first visible
				// one gets the answer.
				List shown = new ArrayList(ConflictTracker.instance.modalStack);
				for (Object dialogs : ConflictTracker.instance.shellLists.values()) {
					shown.addAll((List) dialogs);
				}
				for (Object dialog : shown) {
					if (((PageHandle) dialog).isVisible()) {
						answer.accept((PageHandle) dialog);
						return;
					}
				}
				// Polls again in 50 ms until a dialog shows or closeWindows runs.
				Display.getCurrent().timerExec(50, this);
			}
		});
	}

	/** The controls of the composite and below it. */
	static List<Control> controls(Composite parent) {
		List<Control> controls = new ArrayList<Control>();
		for (Control child : parent.getChildren()) {
			controls.add(child);
			if (child instanceof Composite) {
				controls.addAll(controls((Composite) child));
			}
		}
		return controls;
	}

	/** The first table of the control, or below it, whose columns start with the titles. */
	static Table table(Control control, String... titles) {
		// Matches when the first columns carry the titles in order; any further columns are
		// ignored.
		if (control instanceof Table && ((Table) control).getColumnCount() >= titles.length) {
			List shown = new ArrayList();
			for (int i = 0; i < titles.length; i++) {
				shown.add(((Table) control).getColumn(i).getText());
			}
			if (shown.equals(Arrays.asList(titles))) {
				return (Table) control;
			}
		}
		// Searches depth-first, so the first table in child order wins.
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			Table found = table(child, titles);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The Repositories tree of the open Git window (the tree that takes repositories dropped on it)
	 * and the window, once the project's node holds that many working trees.
	 */
	static Object[] repositoriesTree(AppController application, int workingTrees) throws InterruptedException {
		// An array, so that the condition can hand back the tree and its window.
		Object[] found = new Object[2];
		until(() -> {
			for (Object open : application.getWorkbench().getFrameManager().getFrames()) {
				found[0] = dropTarget(((ParentFrame) open).getShell());
				found[1] = open;
				// The project's node must be the tree's only top item, with exactly that many
				// working trees below it.
				if (found[0] != null && ((Tree) found[0]).getItemCount() == 1
						&& ((ValueNode) ((Tree) found[0]).getItem(0).getData()).getChildCount() == workingTrees) {
					return true;
				}
			}
			return false;
		});
		return found;
	}

	private static Tree dropTarget(Control control) {
		// The Repositories tree is the one registered as a drop target.
		if (control instanceof Tree && control.getData(DND.DROP_TARGET_KEY) != null) {
			return (Tree) control;
		}
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			Tree found = dropTarget(child);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The names in the first column of the table's rows. */
	static List<String> names(Table table) {
		List<String> names = new ArrayList<String>();
		for (TableItem item : table.getItems()) {
			names.add(item.getText(0));
		}
		// Sorted, so that tests compare names regardless of row order.
		Collections.sort(names);
		return names;
	}

	/**
	 * A tree row's text and styles as the tree's owner-drawn label provider writes them; the item's
	 * own text is a blank.
	 */
	static StyledTextBuilder row(TreeItem item) {
		ViewerColumn column = (ViewerColumn) item.getParent().getData("org.eclipse.jface.columnViewer");
		StyledTextBuilder text = new StyledTextBuilder();
		((StyledLabelProvider) column.getViewer().getLabelProvider()).fillText(item.getData(), false, text);
		return text;
	}

	/** A stand-in of the interface whose methods do nothing and give false, 0 or null. */
	static <T> T nothing(Class<T> type) {
		// Primitive results get false or 0, because a proxy that answers null for them throws on
		// unboxing; void and object results get null.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
						: method.getReturnType().isPrimitive() && method.getReturnType() != void.class ? 0 : null));
	}
}
