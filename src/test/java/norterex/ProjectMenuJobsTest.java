package norterex;

import static norterex.GitTestSupport.nothing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.sc.filemonitor.FileEvent;
import com.miratra.sc.filemonitor.FileMonitor;

/**
 * The jobs of the Project menu that run without a window: the stored project list, the project
 * tree of the Manage Projects dialog and the switch menu, the Mercurial clone and the watch of a
 * working tree.
 */
class ProjectMenuJobsTest {

	@TempDir
	File root;

	/**
	 * Each call builds a new manager over the same settings folder, so a second call reads what
	 * the first one wrote, as a restart would.
	 */
	private SettingsManager start() {
		File settingsDir = new File(root, "settings");
		settingsDir.mkdirs();
		return new SettingsManager(new HashSet(), AppDirectories.create(new File(root, "app"), new File(root, "default"), settingsDir));
	}

	private static WorkingTreeSet trees(File directory) {
		// The result is a fresh set holding only this directory.
		return WorkingTreeSet.withFile(new WorkingTreeSet(), directory);
	}

	/** Projects added to the list (Git and Hg) are written at once and listed at the next start. */
	@Test
	void savedProjectListKeepsGitAndHgProjects() {
		File gitTree = new File(root, "git");
		File hgTree = new File(root, "hg");
		SettingsManager first = start();
		GitProject git = new GitProject(null);
		git.setName("gitProject");
		git.setWorkingTreeSet(trees(gitTree));
		HgProject hg = new HgProject();
		hg.setWorkingTreeSet(trees(hgTree));
		first.getProjects().add(git);
		first.getProjects().add(hg);

		// No save is called; the second start finds both projects only because add() writes the
		// list at once.
		List<CloneHolder> loaded = start().getProjects().getClones();
		// The clones come back in the order they were added: Git first, then Hg.
		assertEquals(2, loaded.size());
		assertEquals("gitProject", loaded.get(0).getName());
		assertEquals(Collections.singletonList(gitTree), loaded.get(0).getWorkingTreeSet().getFiles());
		assertTrue(loaded.get(1) instanceof HgProject);
		assertEquals(Collections.singletonList(hgTree), loaded.get(1).getWorkingTreeSet().getFiles());
	}

	/**
	 * The Manage Projects tree follows the project list: new projects come in, removed ones leave,
	 * and the switch menu's item opens the project it stands for.
	 */
	@Test
	void manageProjectsTreeFollowsProjectListAndSwitchOpens() {
		ProjectList projects = start().getProjects();
		HgProject kept = new HgProject();
		kept.setWorkingTreeSet(trees(new File(root, "kept")));
		HgProject dropped = new HgProject();
		dropped.setWorkingTreeSet(trees(new File(root, "dropped")));
		projects.add(kept);
		projects.add(dropped);
		ProjectTreeGroup tree = ManageProjectsDialog.getTree(projects).getTree();
		Project keptEntry = null;
		int count = 0;
		for (Object entry : tree.getEntries()) {
			ManageProjectsDialog.ProjectItem item = (ManageProjectsDialog.ProjectItem) entry;
			// Projects are matched by identity, not by equals.
			if (item.project == kept) {
				keptEntry = tree.findEntry(item);
			}
			if (item.project == kept || item.project == dropped) {
				count++;
			}
		}
		assertEquals(2, count);
		assertNotNull(keptEntry);

		projects.remove(dropped);
		// The result is dropped. The same tree object read above is checked again, so getTree has
		// to update it in place.
		ManageProjectsDialog.getTree(projects);
		for (Object entry : tree.getEntries()) {
			assertTrue(((ManageProjectsDialog.ProjectItem) entry).project != dropped);
		}

		final ProjectTreeItem[] opened = new ProjectTreeItem[1];
		// Since isOpen and isCurrent both answer false, execute() has to reach open().
		new ProjectSwitchAction(keptEntry.getProject(), new ProjectSwitchHandler() {
			public boolean isOpen(ProjectTreeItem project) {
				return false;
			}

			public boolean open(ProjectTreeItem project) {
				opened[0] = project;
				return true;
			}

			public boolean isCurrent(ProjectTreeItem project) {
				return false;
			}
		}).execute();
		assertSame(keptEntry.getProject(), opened[0]);
	}

	/**
	 * Manage Projects: Delete of a project, New Group around another, its Rename and Open, run by
	 * the dialog's buttons; the deleted project leaves the list, which writes projects.xml, the
	 * opened one is shown in the window, and the group and name are the same at the next start.
	 */
	@Test
	void manageProjectsGroupsRenameAndDeleteAreKeptAfterARestart() {
		// The settings of a first start, with the program's images loaded.
		SettingsManager first = GitTestSupport.settings(root);
		GitProject kept = new GitProject(null);
		kept.setWorkingTreeSet(trees(new File(root, "kept")));
		HgProject dropped = new HgProject();
		dropped.setWorkingTreeSet(trees(new File(root, "dropped")));
		first.getProjects().add(kept);
		first.getProjects().add(dropped);
		Shell shell = new Shell(Display.getCurrent());
		// The name dialogs take names in order. New Group runs first and gets "Work", then Rename
		// gets "renamed"; the order of the action labels below keeps this true.
		List<String> names = new ArrayList<String>(Arrays.asList("Work", "renamed"));
		List<CloneHolder> opened = new ArrayList<CloneHolder>();
		// The window of Project > Manage Projects; its dialogs: the name dialogs take the next name,
		// the confirmation of Delete is answered Delete.
		AppWindow frames = new AppWindow(nothing(MenuBarCallback.class), shell.getDisplay());
		Context dialogs = new Context() {
			public Shell getParentShell() {
				return shell;
			}

			public void show(PageHandle dialog) {
				if (dialog instanceof NameInputDialog) {
					find(Text.class, dialog.getShell()).setText(names.remove(0));
					((NameInputDialog) dialog).getPrimaryAction().run();
				} else if (!(dialog instanceof ManageProjectsDialog)) {
					dialog.onDismiss(2);
				}
				// Only the Manage Projects dialog runs actions; every other dialog gets an empty
				// list. Delete selects the dropped project and the later actions select the kept
				// one.
				for (String action : dialog instanceof ManageProjectsDialog ? new String[] {DialogStrings.getDeleteButtonText(),
						ProjectActionLabels.createGroupLabel(), ProjectActionLabels.renameLabel(), "Open Project"} : new String[0]) {
					((ManageProjectsDialog) dialog).getModel().select(entry(first.getProjects().projectTree,
							action.equals(DialogStrings.getDeleteButtonText()) ? dropped : kept));
					find(Button.class, dialog.getShell(), action).notifyListeners(SWT.Selection, new Event());
				}
			}
		};
		ProjectWindow window = new ProjectWindow(frames) {
			protected void showProject(CloneHolder holder, boolean interactive) {
				opened.add(holder);
			}

			public WindowController getController() {
				return null;
			}

			public Preferences getPreferences() {
				return first.getPreferences();
			}

			public ProjectNode getNode() {
				return null;
			}

			public Context getContext() {
				return dialogs;
			}
		};
		// getSettingsManager and getWorkbench are answered directly. Every other method gets a new
		// RepositoryOpener built on this proxy.
		AppServices services = (AppServices) Proxy.newProxyInstance(AppServices.class.getClassLoader(), new Class[] { AppServices.class },
				(proxy, method, args) -> method.getName().equals("getSettingsManager") ? first
						: method.getName().equals("getWorkbench") ? new FrameManagerHolder(frames, new ContextRegistry(), null)
						: new RepositoryOpener((AppServices) proxy, nothing(PropertyStore.class)));
		try {
			ManageProjectsDialog.show(services, window);
		} finally {
			// What the opened window queued for the display runs before its shell is disposed.
			while (shell.getDisplay().readAndDispatch()) {
			}
			// The project window's shell is disposed before the parent shell it was opened on.
			window.getShell().dispose();
			shell.dispose();
		}
		// showProject was reached once, by Open Project, for the kept project.
		assertEquals(Collections.singletonList(kept), opened);

		PreferencesStore next = start().getProjects();
		// Only one clone is left at the next start, so the Delete was written.
		assertEquals(1, next.getClones().size());
		assertEquals("renamed", next.getClones().get(0).getName());
		// The new group is the first child of the tree's root, and the renamed project is its
		// first entry.
		ProjectTreeGroup work = ManageProjectsDialog.getTree(next).getTree().getChildren().get(0).asGroup();
		assertEquals("Work", work.getName());
		assertSame(next.getClones().get(0), ((ManageProjectsDialog.ProjectItem) work.getChildren().get(0).asEntry().getProject()).project);
	}

	/** The tree's entry of the project. */
	private static Project entry(ProjectTreeGroup tree, CloneHolder project) {
		for (Object item : tree.getEntries()) {
			if (((ManageProjectsDialog.ProjectItem) item).project == project) {
				return tree.findEntry((ProjectTreeItem) item);
			}
		}
		return null;
	}

	/** The first control of the type, with the text when one is given, in the control or below it. */
	private static <T extends Control> T find(Class<T> type, Control control, String... text) {
		// Passing a text is allowed only when type is Button or a subclass, since the match casts
		// the control to Button.
		if (type.isInstance(control) && (text.length == 0 || text[0].equals(((Button) control).getText().replace("&", "")))) {
			return type.cast(control);
		}
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			T found = find(type, child, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The Files table of the Git and Hg windows keeps the sort chosen in it in the UI settings of
	 * the project shown, the log window's in the table layouts of ui-settings.xml: closed and opened
	 * again, and at the next start, the table is sorted so.
	 */
	@Test
	void fileTableSortIsKeptWhenTheWindowOpensAgainAndAfterARestart() throws Exception {
		File gitTree = new File(root, "git");
		File hgTree = new File(root, "hg");
		gitTree.mkdirs();
		hgTree.mkdirs();
		GitTestSupport.git(gitTree, "init");
		GitTestSupport.git(gitTree, "commit", "--allow-empty", "-m", "first");
		run(hgTree, "hg", "init");
		AppController application = GitTestSupport.application(root);
		RepositoryOpener opener = application.getMainViewRefresher();
		// No reminder of the pushable commit at Close, as after its "Don't remind again".
		application.getSettingsManager().getPreferences().getFileTree().setEnabled(false);
		CloneHolder git = opener.load(gitTree);
		CloneHolder hg = opener.load(hgTree);
		application.getSettingsManager().getProjects().add(git);
		application.getSettingsManager().getProjects().add(hg);
		// Round 0 clicks the Status and Modification headers. Round 1 clicks nothing and only
		// checks that the reopened windows restored that sort.
		for (int round = 0; round < 2; round++) {
			for (CloneHolder project : new CloneHolder[] {git, hg}) {
				opener.openProject(project);
				// The Git window's Files table is told apart by its "Path" column, the Hg window's
				// by "Directory".
				sortedBy(application, round == 0, project == git ? "Path" : "Directory", "Status");
			}
			// The log window is opened from a separate thread, and the test goes on only after
			// that thread has ended.
			Thread log = new Thread(() -> opener.openHistory(gitTree.getPath(), ViewMode.log, ProgressReporter.NULL));
			log.start();
			GitTestSupport.until(() -> !log.isAlive());
			sortedBy(application, round == 0, "Modification", "Modification");
		}
		// The settings are saved before the file monitor stops, so the next start reads the table
		// layouts written here.
		application.getSettingsManager().save();
		application.getFileMonitor().shutdown();

		SettingsManager next = start();
		// Index 0 is the Git project and index 1 the Hg project, in the order they were added.
		assertEquals("Status", ((TableSortState) ((GitProject) next.getProjects().getClones().get(0)).getUi().getMainFrameFileTable()
				.getSortOrders().get(0)).getId());
		assertEquals("Status", ((TableSortState) ((HgProject) next.getProjects().getClones().get(1)).getUi().getMainFrameFileTable()
				.getSortOrders().get(0)).getId());
		assertEquals("Modification", ((TableSortState) next.getUiSettings().getTableLayout(LogFrame.FILES_TABLE).getSortOrders().get(0)).getId());
	}

	/**
	 * The open window's Files table, known by its second column, once it is shown: the column's
	 * header is clicked when asked, and the table is sorted by it; then the window is closed.
	 */
	private static void sortedBy(AppController application, boolean click, String second, String column) throws Exception {
		Table[] table = new Table[1];
		ParentFrame[] frame = new ParentFrame[1];
		// Frames are polled until one shows a visible table with a "Name" column and the given
		// second column.
		GitTestSupport.until(() -> {
			for (Object open : application.getWorkbench().getFrameManager().getFrames()) {
				frame[0] = (ParentFrame) open;
				table[0] = GitTestSupport.table(frame[0].getShell(), "Name", second);
				if (table[0] != null && table[0].isVisible()) {
					return true;
				}
			}
			return false;
		});
		if (click) {
			for (TableColumn shown : table[0].getColumns()) {
				if (shown.getText().equals(column)) {
					shown.notifyListeners(SWT.Selection, new Event());
				}
			}
		}
		assertEquals(column, table[0].getSortColumn().getText());
		GitTestSupport.settle();
		// Each window must close here, so that in the next pass the only open frame is the one
		// just opened.
		assertTrue(frame[0].closeAll(true));
	}

	/**
	 * Opening a folder inside a stored project's working tree, as from the command line, opens
	 * that project and stores no second project of the same repository.
	 */
	@Test
	void openingAFolderOfAStoredWorkingTreeFindsItsProject() throws Exception {
		File gitTree = new File(root, "git");
		new File(gitTree, "sub").mkdirs();
		GitTestSupport.git(gitTree, "init");
		AppController application = GitTestSupport.application(root);
		RepositoryOpener opener = application.getMainViewRefresher();
		PreferencesStore projects = application.getSettingsManager().getProjects();
		CloneHolder git = opener.load(gitTree);
		projects.add(git);
		// The subfolder resolves to the stored project instance itself, and no second project is
		// added.
		assertSame(git, ProjectList.findOrLoadRoot(projects, new File(gitTree, "sub"), opener));
		assertEquals(1, projects.getClones().size());
		application.getFileMonitor().shutdown();
	}

	/** Cloning a Mercurial repository runs hg clone into the target, which then holds its files. */
	@Test
	void hgCloneClonesIntoTarget() throws Exception {
		File source = new File(root, "source");
		source.mkdirs();
		Files.write(new File(source, "a.txt").toPath(), "a\n".getBytes(StandardCharsets.UTF_8));
		run(source, "hg", "init");
		run(source, "hg", "add", "a.txt");
		run(source, "hg", "commit", "-m", "first", "-u", "tester");
		File target = new File(root, "clone");
		HgProject project = new HgProject();
		// The task runs the hg on the path; it reads none of the Hg settings.
		TaskResult result = new LocalCloneTask(RepoPath.of(source), target, project, new ProjectList(null), project, null)
		    .execute(ProgressReporter.NULL, Cancellable.NONE);
		assertNotNull(result);
		assertTrue(new File(target, ".hg").isDirectory());
		assertTrue(new File(target, "a.txt").isFile());
	}

	/** A failed Mercurial clone into a new project leaves no window of it: an empty one stands in for the last. */
	@Test
	void failedHgCloneLeavesNoWindowOfItsProject() throws Exception {
		AppController application = GitTestSupport.application(root);
		HgProject project = new HgProject();
		project.setName("clone");
		// As RepositoryCloner does, the window of the new project opens before the clone runs.
		application.getMainViewRefresher().createNode(project, null);
		TaskResult result = new LocalCloneTask(RepoPath.of(new File(root, "missing")), new File(root, "clone"), project,
		    new ProjectList(null), project, null).execute(ProgressReporter.NULL, Cancellable.NONE);
		// The failed clone is expected to show a dialog when its result runs; it is answered by
		// closing it.
		GitTestSupport.answerNextDialog(dialog -> dialog.getShell().close());
		result.run(ConflictTracker.instance.getParentProvider());
		GitTestSupport.settle();

		List frames = new ArrayList(application.getWorkbench().getFrameManager().getFrames());
		assertEquals(1, frames.size());
		// The one frame left holds no clone: the window of the failed project was replaced.
		assertEquals(null, ((ProjectWindow) frames.get(0)).getClone());
		assertFalse(new File(root, "clone").exists());
		((ParentFrame) frames.get(0)).closeAll(true);
		application.getFileMonitor().shutdown();
	}

	/** A file changed in a watched working tree reaches the watch's callback without a refresh. */
	@Test
	void fileChangedOnDiskReachesWatchCallback() throws Exception {
		File tree = new File(root, "tree");
		tree.mkdirs();
		ExecutorService threads = Executors.newCachedThreadPool();
		ProcessListener executor = threads::execute;
		FileMonitor monitor = FileMonitor.create(root, "test", executor);
		Thread watching = new Thread(monitor::watch);
		// As a daemon thread, the blocked watch() loop cannot keep the JVM alive after the test.
		watching.setDaemon(true);
		watching.start();
		FileWatchManager manager = new FileWatchManager(new WatchHandler(), monitor, new NotificationService(), executor);
		final CountDownLatch changed = new CountDownLatch(1);
		final File file = new File(tree, "new.txt");
		manager.watch(tree, new MonitorCallback() {
			public void onFileEvent(FileEvent event) {
				if (event.getFile().equals(file)) {
					changed.countDown();
				}
			}
		});
		// The watch starts in the background: the file is written again until its change is seen.
		long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		int round = 0;
		do {
			// The round number makes every write change the file's content.
			Files.write(file.toPath(), ("x" + round++ + "\n").getBytes(StandardCharsets.UTF_8));
		} while (!changed.await(200, TimeUnit.MILLISECONDS) && System.nanoTime() < deadline);
		// A count of 0 means the callback saw the file, not that the deadline ran out.
		assertEquals(0, changed.getCount());
		monitor.shutdown();
		// The monitor stops before the executor that runs its callbacks.
		threads.shutdownNow();
	}

	/**
	 * Init of an empty folder: the project gets the directory as its working tree only once the
	 * init is done, and enters the project list then.
	 */
	@Test
	void initOfEmptyFolderAddsWorkingTreeWhenDone() {
		PreferencesStore projects = PreferencesStore.createEmpty();
		RepositoryWizardOpener opener = new RepositoryWizardOpener(nothing(Workspace.class), nothing(RecentFiles.class), projects,
		                                                 nothing(HostFactory.class), nothing(Messages.class));
		GitProject project = new GitProject(null);
		File directory = new File(root, "new");
		new InitNodeListener(opener, directory, project, nothing(RefreshHandler.class)).accept(nothing(Context.class));
		// Only after accept() has run does the project hold the directory as its working tree.
		assertEquals(Collections.singletonList(directory), project.getWorkingTreeSet().getFiles());
		assertEquals(Collections.singletonList(project), projects.getClones());
	}


	private static void run(File directory, String... command) throws Exception {
		Process process = new ProcessBuilder(command).directory(directory).redirectErrorStream(true).start();
		// Reading the merged output to the end keeps the process from blocking on a full pipe
		// before waitFor.
		process.getInputStream().readAllBytes();
		// A non-zero exit code fails the test at this point.
		assertEquals(0, process.waitFor());
	}
}
