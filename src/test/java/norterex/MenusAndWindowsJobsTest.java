package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs of the menus and windows that first-commit classes do: Show Changes of the log's file list,
 * View > Show Toolbar, Help > Register..., Repository Settings..., opening a file of the Git
 * window's table by double click, the reminder on closing a project with pushable commits, the
 * blame of a file, reordering the repositories of the tree by drag and drop and dragging files out
 * of the table.
 */
class MenusAndWindowsJobsTest {

	@TempDir
	File root;

	private Shell shell;

	@BeforeEach
	void openShell() throws Exception {
		// SWT refuses a second Display on a thread that already has one, so the current Display is
		// reused when there is one.
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex");
		// Icons are set up only while ConflictChecker holds no images, so later tests in the same
		// run reuse them.
		if (ConflictChecker.getImages().length == 0) {
			NorteRexIcons.initialize();
		}
		shell = new Shell(display);
		// Each test gets a fresh repository in its own temporary directory.
		GitTestSupport.git(root, "init", "-q");
		// git commit refuses to run without an identity, so one is set in the repository and the
		// tests don't depend on the machine's global config.
		GitTestSupport.git(root, "config", "user.name", "Tester");
		GitTestSupport.git(root, "config", "user.email", "tester@example.org");
	}

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	@Test
	void showChangesOfALogFileComparesItWithTheParentCommit() throws Exception {
		write("a.txt", "one\n");
		GitTestSupport.git(root, "add", "a.txt");
		GitTestSupport.git(root, "commit", "-qm", "first");
		write("a.txt", "two\n");
		GitTestSupport.git(root, "commit", "-qam", "second");
		CommitId second = CommitIds.parse(GitTestSupport.git(root, "rev-parse", "HEAD").trim());
		CommitId first = CommitIds.parse(GitTestSupport.git(root, "rev-parse", "HEAD~1").trim());

		// The row of the second commit's file list, as the log window's selection holds it.
		CacheDir project = new CacheDir(root);
		// The only parent is the first commit, and a.txt is the commit's only changed file, so
		// item 0 is its row.
		ChangedFileRow row = new CommitFilesInput(Collections.singletonList(first), Collections.emptyList(), second)
				.loadItems(project, new RepositoryCacheImpl()).get(0);
		CommitData selected = new CommitData(row.getEntry(), row.getId(), row.getTargetId(), row.getParents(), row.getDetails(), row.getRoot());

		List<String> compared = new ArrayList<String>();
		// The proxy stands for the compare window: every argument is a version's file, passed in
		// order.
		CompareDispatcher compare = (CompareDispatcher) Proxy.newProxyInstance(CompareDispatcher.class.getClassLoader(),
				new Class[] {CompareDispatcher.class}, (proxy, method, args) -> {
					// The compare takes the versions' copies, and they go with it.
					for (Object file : args) {
						// The content is read before the copy is deleted.
						compared.add(new String(Files.readAllBytes(((File) file).toPath()), StandardCharsets.UTF_8));
						Files.delete(((File) file).toPath());
					}
					return null;
				});
		// A one-element array lets the lambda hand its value out.
		LogRequest[] opened = new LogRequest[1];
		InitListener result = new ShowChangesTask(Collections.singletonList(selected), compare, project,
				repository -> opened[0] = GitRepositoryCommandsTest.openRequest(root), GitTestSupport.nothing(ShellProvider.class))
				.run(ProgressReporter.NULL, Cancellable.NONE, new Dialogs(dialog -> { }));
		// The task's run only prepares the work; the returned listener does the compare, so
		// nothing is recorded before this call.
		result.accept(new Dialogs(dialog -> { }));
		// The parent's version comes first and the commit's version second.
		assertEquals(List.of("one\n", "two\n"), compared);
	}

	@Test
	void deleteOfTheLogWindowsBranchAndTagRowsDeletesThem() throws Exception {
		write("a.txt", "a\n");
		GitTestSupport.git(root, "add", "a.txt");
		GitTestSupport.git(root, "commit", "-qm", "first");
		GitTestSupport.git(root, "branch", "topic");
		GitTestSupport.git(root, "tag", "v1");

		// The log window's selection and its branch tree, as the window builds them.
		RefTreePanel branches = RefTreePanel.create(new GraphPaintContext(null, GitTestSupport.nothing(SettingsProvider.class),
				GitTestSupport.nothing(ProcessListener.class), null, null, null), null, new RefTreeBuilder(true, true, true));
		ColumnTable files = new ColumnTable(true, shell);
		files.create();
		RevisionListModel model = new RevisionListModel(GitTestSupport.nothing(ProjectContextSource.class), null, new FocusManager(),
				new CommitFilterView(new FilterState(), GitTestSupport.nothing(SettingsProvider.class), new ColumnSettings(), new ColumnSettings(), false, false),
				files, branches);
		List<Object> tasks = new ArrayList<Object>();
		// This runner only collects the operations, so they can be run later against a real
		// request.
		TaskRunner runner = new TaskRunner(new TaskExecutor(), GitTestSupport.nothing(SessionProvider.class), GitTestSupport.nothing(OperationRefresher.class),
				GitTestSupport.nothing(Context.class)) {
			@Override
			public void execute(Operation operation, ProgressSpec progress) {
				tasks.add(operation);
			}
		};
		// Each confirmation is answered with its Delete button.
		DeleteRefAction delete = new DeleteRefAction(model, branches, new ActionScope(new Dialogs(dialog ->
				dialog.close(dialog instanceof OptionDialog ? 2 : 0)), runner));
		ProjectContext project = GitTestSupport.nothing(ProjectContext.class);
		delete.confirmDeleteBranch(NodeCacheView.localBranch("topic"), true, project);
		delete.confirmDeleteTag(NodeCacheView.ofRef("refs/tags/v1"), project);

		// The request is closed in finally, so the repository is not left open when an operation
		// throws.
		LogRequest request = GitRepositoryCommandsTest.openRequest(root);
		try {
			// Operations run in the order they were queued: the branch delete, then the tag
			// delete.
			for (Object task : tasks) {
				((ProjectOperation) task).execute(RepoLocation.of(root, VfsPath.ROOT), request,
						new Target(Options.get(GitRepositoryCommandsTest.gitExecutable()), GitTestSupport.nothing(MessageListener.class), VfsPath.ROOT),
						GitTestSupport.nothing(OperationRefresher.class), ProgressReporter.NULL, Cancellable.NONE);
			}
		} finally {
			request.close();
		}
		// This relies on git init naming the first branch master.
		assertEquals("* master", GitTestSupport.git(root, "branch").trim());
		assertEquals("", GitTestSupport.git(root, "tag").trim());
	}

	/** View > Show Toolbar hides the Git window's tool bar and shows it again. */
	@Test
	void showToolbarHidesAndShowsTheToolBarOfTheWindow(@TempDir File settingsDir) throws Exception {
		AppController application = GitTestSupport.application(settingsDir);
		RepositoryWindow window = GitTestSupport.openWindow(application, root);
		UiAction show = window.getActiveView().getActionRegistry().getAction(Strings.SHOW_TOOLBAR);
		show.run();
		// Hidden alone is not enough: the layout data must also be excluded, so the hidden bar
		// takes no space.
		GitTestSupport.until(() -> !window.toolBar.getVisible() && ((GridData) window.toolBar.getLayoutData()).exclude);
		// The same action run again toggles the bar back on.
		show.run();
		GitTestSupport.until(() -> window.toolBar.getVisible());
		GitTestSupport.settle();
		assertTrue(window.closeAll(true));
		// The file monitor is stopped so it does not keep running past the test.
		application.getFileMonitor().shutdown();
	}

	/** Close of a Git window with a pushable commit reminds of it until "Don't remind me again". */
	@Test
	void closeRemindsOfPushableCommitsUntilDontRemindAgain(@TempDir File settingsDir) throws Exception {
		// An empty commit gives the repository a commit that can be pushed.
		GitTestSupport.git(root, "commit", "-qm", "first", "--allow-empty");
		AppController application = GitTestSupport.application(settingsDir);
		RepositoryWindow window = GitTestSupport.openWindow(application, root);
		GitTestSupport.settle();
		// The next dialog is the reminder; its "Don't remind me again" box is checked before the
		// dialog is closed.
		GitTestSupport.answerNextDialog(dialog -> {
			for (Control control : GitTestSupport.controls(dialog.getShell())) {
				if (control instanceof Button && ((Button) control).getText().contains("remind me again")) {
					((Button) control).setSelection(true);
				}
			}
			dialog.close(2);
		});
		// true means the window closed in spite of the reminder.
		assertTrue(window.closeAll(true));
		// The checked box turns off the preference that getFileTree() reads.
		assertFalse(application.getSettingsManager().getPreferences().getFileTree().isEnabled());
		application.getFileMonitor().shutdown();
	}

	/** --blame opens the blame window of a file; a file of a Mercurial repository is refused. */
	@Test
	void blameOpensTheBlameWindowAndRefusesAMercurialFile(@TempDir File settingsDir, @TempDir File hg) throws Exception {
		write("a.txt", "a\n");
		GitTestSupport.git(root, "add", "a.txt");
		GitTestSupport.git(root, "commit", "-qm", "first");
		AppController application = GitTestSupport.application(settingsDir);
		assertTrue(blame(application, new File(root, "a.txt")));
		// This needs hg on the PATH; exit code 0 means the repository was made.
		assertEquals(0, new ProcessBuilder("hg", "init").directory(hg).start().waitFor());
		List<String> shown = new ArrayList<String>();
		GitTestSupport.answerNextDialog(dialog -> {
			for (Control control : GitTestSupport.controls(dialog.getShell())) {
				if (control instanceof Label) {
					shown.add(((Label) control).getText());
				}
			}
			dialog.close(-1);
		});
		// b.txt is never written; the refusal comes for a file that does not exist.
		assertFalse(blame(application, new File(hg, "b.txt")));
		assertTrue(shown.contains("Annotate/Blame not yet supported for Mercurial repositories."));
		// The loop runs over a copy, so closing frames may change the frame list without
		// disturbing it.
		for (Object frame : new ArrayList(application.getWorkbench().getFrameManager().getFrames())) {
			((ParentFrame) frame).closeAll(true);
		}
		application.getFileMonitor().shutdown();
	}

	/** Blame through the file chooser of a Mercurial repository's file shows the refusal alone. */
	@Test
	void blameChosenInAMercurialRepositoryShowsTheRefusalAlone(@TempDir File settingsDir, @TempDir File hg) throws Exception {
		AppController application = GitTestSupport.application(settingsDir);
		assertEquals(0, new ProcessBuilder("hg", "init").directory(hg).start().waitFor());
		List<String> shown = new ArrayList<String>();
		// The array lets the handler refer to itself. Each answer covers one dialog, so it
		// registers itself again for the next.
		Consumer<PageHandle>[] answer = new Consumer[1];
		// Every dialog is closed and its labels kept, until the test ends.
		answer[0] = dialog -> {
			// Once the test clears answer[0], a dialog that still arrives is neither recorded nor
			// closed.
			if (answer[0] == null) {
				return;
			}
			for (Control control : GitTestSupport.controls(dialog.getShell())) {
				// Empty labels are skipped, so only messages are compared.
				if (control instanceof Label && ((Label) control).getText().length() > 0) {
					shown.add(((Label) control).getText());
				}
			}
			dialog.close(-1);
			GitTestSupport.answerNextDialog(answer[0]);
		};
		GitTestSupport.answerNextDialog(answer[0]);
		Context parent = ConflictTracker.instance.getParentProvider();
		// showBlame runs on its own thread, so this thread stays free while the dialogs it raises
		// are shown.
		Thread blame = new Thread(() -> application.getMainViewRefresher().showBlame(new File(hg, "b.txt").getPath(), parent));
		blame.start();
		GitTestSupport.until(() -> !blame.isAlive());
		GitTestSupport.settle();
		answer[0] = null;
		// Exactly one message: the refusal and no other dialog.
		assertEquals(Collections.singletonList("Annotate/Blame not yet supported for Mercurial repositories."), shown);
		application.getFileMonitor().shutdown();
	}

	/** Whether the blame of the file opened as --blame opens it, off the UI thread. */
	private static boolean blame(AppController application, File file) throws InterruptedException {
		Context[] opened = new Context[1];
		// Seeing the thread finished through isAlive() makes its write to opened[0] visible here.
		Thread blame = new Thread(() -> opened[0] = application.getMainViewRefresher().openHistory(file.getPath(), ViewMode.blame, ProgressReporter.NULL));
		blame.start();
		GitTestSupport.until(() -> !blame.isAlive());
		return opened[0] != null;
	}

	@Test
	void registerOpensTheLicensePagesOfTheEvaluation() throws Exception {
		AppDirectories directories = AppDirectories.create(new File(root, "app"), new File(root, "default"), new File(root, "settings"));
		Product product = ProductInfo.getInstance().toProduct(ProductVersion.current());
		LicenseFileStore store = new LicenseFileStore(directories.getAppRoot(), product, LogManager.getLogSink("norterex.license"));
		store.setLicenseDir(directories.getSettingsDir());
		SettingsManager settings = new SettingsManager(new java.util.HashSet(), directories);
		RegistrationContext registration = new NorteRexHgRegistration(null, new ConfigSource(product), null, store)
				.createContext(new LicenseKey(settings.getPreferences().getListSettings()));

		List<String> shown = new ArrayList<String>();
		// Dialogs are only recorded and never answered, so no key is entered and only the first
		// page is seen.
		new LicenseJob(registration, new Dialogs(dialog -> shown.add(dialog.getTitle()))).run();
		assertEquals(List.of("Setup NorteRex/Hg License"), shown);
		assertFalse(store.getLicenseFile().exists(), "no license is made");
	}

	@Test
	void repositorySettingsKeepTheChosenEncodingInTheRepositoryConfig(@TempDir File settingsDir) throws Exception {
		write("a.txt", "a\n");
		GitTestSupport.git(root, "add", "a.txt");
		GitTestSupport.git(root, "commit", "-qm", "first");
		write("a.txt", "b\n");
		// Every scanned file is passed both as the table's content and as its selection.
		List files = GitTestSupport.scan(root);
		ChangesViewModel model = GitTestSupport.fileTableModel(shell, root, files, files, null);
		SettingsManager settings = GitTestSupport.settings(settingsDir);

		// The dialog shows the system's default; the user picks ISO-8859-1 and confirms.
		new RepositorySettingsAction(model, new ActionScope(new Dialogs(dialog -> {
			for (Control control : GitTestSupport.controls(dialog.getShell())) {
				if (control instanceof Button && ((Button) control).getText().startsWith("Use ")) {
					((Button) control).setSelection(((Button) control).getText().startsWith("Use the following encoding"));
					// setSelection and setText send no Selection event in SWT, so the event is
					// sent by hand for the dialog's listeners to react.
					control.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
				} else if (control instanceof Combo) {
					((Combo) control).setText("ISO-8859-1");
					control.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
				}
			}
			((ButtonBarPage) dialog).okPressed();
		}), null), settings.getPreferences()).edit(root);
		// The choice is kept as gui.encoding in the repository's own config.
		assertEquals("ISO-8859-1", GitTestSupport.git(root, "config", "gui.encoding").trim());
	}

	@Test
	void doubleClickOpensAConflictInTheSolverAndAStagedOrUnstagedChangeInTheCompare() throws Exception {
		write("con.txt", "base\n");
		write("mod.txt", "one\n");
		write("wt.txt", "one\n");
		GitTestSupport.git(root, "add", ".");
		GitTestSupport.git(root, "commit", "-qm", "base");
		GitTestSupport.git(root, "checkout", "-qb", "other");
		write("con.txt", "theirs\n");
		GitTestSupport.git(root, "commit", "-qam", "theirs");
		GitTestSupport.git(root, "checkout", "-q", "master");
		write("con.txt", "ours\n");
		GitTestSupport.git(root, "commit", "-qam", "ours");
		// A conflicting merge exits non-zero, so the failure is allowed; con.txt is left in
		// conflict.
		GitTestSupport.gitAllowFail(root, "merge", "other");
		// mod.txt has a staged change and wt.txt an unstaged one.
		write("mod.txt", "two\n");
		GitTestSupport.git(root, "add", "mod.txt");
		write("wt.txt", "two\n");

		List<String> opened = new ArrayList<String>();
		// Each file gets a fresh scan and a model with it as the only selection.
		for (String name : new String[] {"con.txt", "mod.txt", "wt.txt"}) {
			List files = GitTestSupport.scan(root);
			List selected = new ArrayList();
			for (Object file : files) {
				if (((FileNode) file).getPath().getName().equals(name)) {
					selected.add(file);
				}
			}
			ChangesViewModel model = GitTestSupport.fileTableModel(shell, root, files, selected, null);
			CompareDispatcher compare = (CompareDispatcher) Proxy.newProxyInstance(CompareDispatcher.class.getClassLoader(),
					new Class[] {CompareDispatcher.class}, (proxy, method, args) -> opened.add("compare " + name));
			OperationContext env = GitTestSupport.nothing(OperationContext.class);
			new SmartOpenAction(model, file -> opened.add("solver " + name), GitTestSupport.nothing(RefHandler.class),
					GitTestSupport.nothing(OpenContext.class), compare, env).run();
		}
		// Opening can finish later, so the test waits for all three. Sets are compared because the
		// order is not fixed.
		GitTestSupport.until(() -> opened.size() == 3);
		assertEquals(new java.util.TreeSet(List.of("solver con.txt", "compare mod.txt", "compare wt.txt")), new java.util.TreeSet(opened));
	}

	/**
	 * Dropping a repository of the Git window's Repositories tree before another saves the
	 * project's new order, which the tree shows at once and after a restart.
	 */
	@Test
	void dragAndDropReordersTheRepositoriesAndTheOrderIsKeptAfterARestart() throws Exception {
		File alpha = new File(root, "alpha");
		File beta = new File(root, "beta");
		GitTestSupport.git(root, "init", "-q", "alpha");
		GitTestSupport.git(root, "init", "-q", "beta");
		AppController application = GitTestSupport.application(root);
		GitProject project = new GitProject(null);
		project.setName("proj");
		// Alpha is added first, then beta, matching the saved order below.
		project.setWorkingTreeSet(WorkingTreeSet.withFile(WorkingTreeSet.withFile(new WorkingTreeSet(), alpha), beta));
		project.getSettings().getFileOrder().setOrder(List.of(alpha, beta));
		application.getSettingsManager().getProjects().add(project);
		application.getMainViewRefresher().openProject(project);
		Object[] shown = GitTestSupport.repositoriesTree(application, 2);
		Tree tree = (Tree) shown[0];
		// The drop handler is taken from the first listener of the tree's DropTarget.
		TreeDropHandler drop = ((TreeDropTarget) ((DropTarget) tree.getData(DND.DROP_TARGET_KEY)).getDropListeners()[0]).handler;
		ValueNode top = (ValueNode) tree.getItem(0).getData();
		ValueNode first = (ValueNode) top.getChild(0);
		ValueNode second = (ValueNode) top.getChild(1);
		// Nothing goes into a repository or onto the project's node.
		assertFalse(drop.canDrop(first, second, 0));
		assertFalse(drop.canDrop(top, second, -1));

		assertTrue(drop.canDrop(first, second, -1));
		// Moves beta ahead of alpha.
		drop.moveItem(second, first, -1);
		GitTestSupport.until(() -> ((LocalRepoNode) ((ValueNode) top.getChild(0)).getValue()).getRepoFile().equals(beta));
		assertEquals(alpha, ((LocalRepoNode) ((ValueNode) top.getChild(1)).getValue()).getRepoFile());
		// Settings read fresh from disk stand for a restart.
		GitProject loaded = (GitProject) GitTestSupport.settings(root).getProjects().getClones().get(0);
		assertEquals(List.of(beta, alpha), loaded.getSettings().getFileOrder().getOrder());
		GitTestSupport.settle();
		assertTrue(((ParentFrame) shown[1]).closeAll(true));
	}

	/** Debug > Log Open Repositories logs the repositories that the program has open, and their packs. */
	@Test
	void logOpenRepositoriesListsTheOpenRepositoriesAndTheirPacks() throws Exception {
		File alpha = new File(root, "alpha");
		GitTestSupport.git(root, "init", "-q", "alpha");
		GitTestSupport.git(alpha, "commit", "-q", "--allow-empty", "-m", "one");
		// gc packs the objects, so there is a .pack file to be listed.
		GitTestSupport.git(alpha, "gc", "-q");
		AppController application = GitTestSupport.application(root);
		// This is the preference that the reminder's check box turns off, so the close below does
		// not stop at the reminder.
		application.getSettingsManager().getPreferences().getFileTree().setEnabled(false);
		RepositoryWindow window = GitTestSupport.openWindow(application, alpha);
		GitTestSupport.settle();
		UiAction log = window.getActiveView().getActionRegistry().findAction(Strings.LOG_OPEN_REPOSITORIES);
		assertTrue(log.isEnabled());

		java.io.ByteArrayOutputStream logged = new java.io.ByteArrayOutputStream();
		java.io.PrintStream out = System.out;
		// System.out is captured and restored in finally, even when the action throws.
		System.setOut(new java.io.PrintStream(logged, true));
		try {
			log.run();
		} finally {
			System.setOut(out);
		}
		// The one pack that gc wrote.
		File pack = new File(alpha, ".git/objects/pack").listFiles((directory, name) -> name.endsWith(".pack"))[0];
		// Each entry is indented by two spaces and ends with "\n".
		assertTrue(logged.toString().contains("  " + alpha.getPath() + "\n"), logged.toString());
		assertTrue(logged.toString().contains("Open Packs:\n  " + pack.getPath() + " ("), logged.toString());
		assertTrue(window.closeAll(true));
	}

	/** A file dragged out of the Files table goes as its path (FileTransfer). */
	@Test
	void filesDraggedOutOfTheTableGoAsTheirPaths() throws Exception {
		write("a.txt", "a\n");
		List files = GitTestSupport.scan(root);
		ModelRoot table = GitTestSupport.fileTableModel(shell, root, files, files, null).getView().getModelRoot();
		FileDragSource.register(table);
		DragSource source = (DragSource) table.getTableControl().getData(DND.DRAG_SOURCE_KEY);
		assertEquals(List.of(FileTransfer.getInstance()), List.of(source.getTransfer()));

		// DNDEvent is not public, so it is built by reflection; the drag source's listeners work
		// on that type.
		java.lang.reflect.Constructor<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
		dndEvent.setAccessible(true);
		Event event = (Event) dndEvent.newInstance();
		// A start listener refuses the drag by clearing doit; it must still be set afterwards.
		event.doit = true;
		source.notifyListeners(DND.DragStart, event);
		assertTrue(event.doit);
		// The same event carries the data: a String[] of absolute paths.
		source.notifyListeners(DND.DragSetData, event);
		assertEquals(List.of(new File(root, "a.txt").getAbsolutePath()), List.of((String[]) event.data));
	}

	private void write(String path, String text) throws Exception {
		Files.write(new File(root, path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Where the dialogs open: over the test's shell, each answered as the test says. */
	private final class Dialogs implements Context {
		private final Consumer<PageHandle> answer;

		Dialogs(Consumer<PageHandle> answer) {
			this.answer = answer;
		}

		/**
		 * Dialogs open over the test's shell.
		 */
		public Shell getParentShell() {
			return shell;
		}

		/**
		 * The dialog is handed to the test's answer instead of being opened.
		 */
		public void show(PageHandle dialog) {
			answer.accept(dialog);
		}
	}
}
