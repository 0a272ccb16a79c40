package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Repositories tree of the Git window, as the program opens it: the directories of each
 * working tree below it, and the files of a selected directory in the Files table, with those of
 * its subdirectories while View > Files from Subdirectories (menu or the Files panel's tool bar) is
 * on.
 */
class RepositoriesTreeJobsTest {

	/**
	 * Each test gets its own empty directory; repositories, settings and the application's files
	 * are all created below it.
	 */
	@TempDir
	File root;

	@Test
	void aSelectedDirectoryListsItsFilesAndFilesFromSubdirectoriesAddsThoseBelowIt() throws Exception {
		// One tracked directory src holding a file and a subdirectory, so Files from
		// Subdirectories can change what is listed.
		File tree = new File(root, "tree");
		new File(tree, "src/sub").mkdirs();
		GitTestSupport.git(tree, "init", "-q");
		Files.write(new File(tree, "src/a.txt").toPath(), "a\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(tree, "src/sub/b.txt").toPath(), "b\n".getBytes(StandardCharsets.UTF_8));
		AppController application = GitTestSupport.application(root);
		application.getSettingsManager().getPreferences().getFileTree().setEnabled(false);
		CloneHolder project = application.getMainViewRefresher().load(tree);
		application.getSettingsManager().getProjects().add(project);
		application.getMainViewRefresher().openProject(project);
		// The returned array holds the Repositories tree first and its window second.
		Object[] shown = GitTestSupport.repositoriesTree(application, 1);
		Tree repositories = (Tree) shown[0];
		ParentFrame window = (ParentFrame) shown[1];

		// The working tree's node holds its directory src, which holds sub.
		ValueNode workingTree = (ValueNode) ((ValueNode) repositories.getItem(0).getData()).getChild(0);
		// Directories are read in the background, so the test waits for the node's child before it
		// takes it.
		GitTestSupport.until(() -> workingTree.getChildCount() == 1);
		ValueNode src = (ValueNode) workingTree.getChild(0);
		assertEquals("src", src.getValue().toString());
		assertEquals("sub", ((ValueNode) src.getChild(0)).getValue().toString());

		// Depth 2 goes from the project node to the working tree to src, so src is the selected
		// node.
		select(repositories, 2);
		Table files = GitTestSupport.table(window.getShell(), "Name", "Path");
		// b.txt comes from src/sub and is listed only because Files from Subdirectories starts on,
		// as asserted just below.
		GitTestSupport.until(() -> GitTestSupport.names(files).equals(List.of("a.txt", "b.txt")));

		// The Files panel's tool bar switches it off, as a click on its pressed button does; the
		// menu's action switches it on again, and the button follows.
		ToolItem button = GitTestSupport.controls(window.getShell()).stream().filter(ToolBar.class::isInstance)
				.flatMap(bar -> Arrays.stream(((ToolBar) bar).getItems()))
				.filter(tool -> "Files from Subdirectories".equals(tool.getToolTipText())).findFirst().get();
		assertTrue(button.getSelection());
		// SWT's setSelection fires no Selection event, so the click's listener is called by hand
		// after the button is released.
		button.setSelection(false);
		button.notifyListeners(SWT.Selection, new Event());
		GitTestSupport.until(() -> GitTestSupport.names(files).equals(List.of("a.txt")));
		// The flag is kept on the project's file filter, so it is checked there as well as in the
		// table.
		assertFalse(((GitProject) project).getFileFilter().showsFilesFromSubdirectories());
		((RepositoryWindow) window).getActiveView().getActionRegistry().findAction(Strings.SHOW_FILES_FROM_SUBDIRECTORIES).run();
		GitTestSupport.until(() -> GitTestSupport.names(files).equals(List.of("a.txt", "b.txt")));
		assertTrue(((GitProject) project).getFileFilter().showsFilesFromSubdirectories());
		// The button was not touched since it was released, so its pressed state here can only
		// come from the menu action.
		assertTrue(button.getSelection());
		GitTestSupport.settle();
		assertTrue(window.closeAll(true));
	}

	@Test
	void aSelectedSubmoduleListsItsChangedFilesAndStaysSelectedThroughStageAndRefresh() throws Exception {
		File lib = new File(root, "lib");
		lib.mkdirs();
		GitTestSupport.git(lib, "init", "-q");
		Files.write(new File(lib, "lib.txt").toPath(), "lib\n".getBytes(StandardCharsets.UTF_8));
		GitTestSupport.git(lib, "add", "lib.txt");
		GitTestSupport.git(lib, "commit", "-q", "-m", "lib");
		File tree = new File(root, "gamma");
		tree.mkdirs();
		GitTestSupport.git(tree, "init", "-q");
		// Git refuses file-transport submodule clones by default; this setting lets lib be added
		// from a local path.
		GitTestSupport.git(tree, "-c", "protocol.file.allow=always", "submodule", "add", "-q", lib.getAbsolutePath(), "sub");
		GitTestSupport.git(tree, "-c", "protocol.file.allow=always", "submodule", "add", "-q", lib.getAbsolutePath(), "sub2");
		GitTestSupport.git(tree, "commit", "-q", "-m", "sub");
		// Only the first submodule is changed: a modified lib.txt and an untracked ldir/new.txt.
		// parent.txt is in the parent working tree and must not show in the submodule's list.
		File sub = new File(tree, "sub");
		new File(sub, "ldir").mkdirs();
		Files.write(new File(sub, "lib.txt").toPath(), "changed\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(sub, "ldir/new.txt").toPath(), "new\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(tree, "parent.txt").toPath(), "parent\n".getBytes(StandardCharsets.UTF_8));
		AppController application = GitTestSupport.application(root);
		application.getSettingsManager().getPreferences().getFileTree().setEnabled(false);
		RepositoryWindow window = GitTestSupport.openWindow(application, tree);
		Tree repositories = (Tree) GitTestSupport.repositoriesTree(application, 1)[0];

		// Both submodules stand in the tree; the first one's node holds its directory ldir, and lists its changed files.
		ValueNode workingTree = (ValueNode) ((ValueNode) repositories.getItem(0).getData()).getChild(0);
		// The working tree node holds two directories here, sub and sub2; parent.txt is a file and
		// adds no node.
		GitTestSupport.until(() -> workingTree.getChildCount() == 2 && ((ValueNode) workingTree.getChild(0)).getChildCount() == 1);
		assertEquals("ldir", ((ValueNode) ((ValueNode) workingTree.getChild(0)).getChild(0)).getValue().toString());
		// Depth 2 selects the first submodule, sub.
		select(repositories, 2);
		Table files = GitTestSupport.table(window.getShell(), "Name", "Path");
		GitTestSupport.until(() -> GitTestSupport.names(files).equals(List.of("lib.txt", "new.txt")));

		// Stage of lib.txt stages it in the submodule's index.
		for (int i = 0; i < files.getItemCount(); i++) {
			if (files.getItem(i).getText(0).equals("lib.txt")) {
				files.setSelection(i);
			}
		}
		files.notifyListeners(SWT.FocusIn, new Event());
		files.notifyListeners(SWT.Selection, new Event());
		// Staged once the window's reads are done, which run git in the submodule too; its status is read once Stage is done.
		GitTestSupport.settle(application);
		window.getActiveView().getActionRegistry().findAction(Strings.STAGE).run();
		GitTestSupport.settle(application);
		// In git's short status the first column is the index: "M " means lib.txt is staged and
		// unchanged since, and "??" marks the untracked ldir.
		assertEquals("M  lib.txt\n?? ldir/", statusOf(sub));
		// The submodule stays selected, with its files, once the Stage and a refresh (F5) read them again.
		GitTestSupport.until(() -> GitTestSupport.names(files).equals(List.of("lib.txt", "new.txt")) && files.getItem(0).getText(3).equals("UNCHANGED"));
		assertEquals("sub", GitTestSupport.row(repositories.getSelection()[0]).toText());
		// A new file shows only once Refresh reads the submodule again, which also proves the
		// selection survived the reread.
		Files.write(new File(sub, "more.txt").toPath(), "more\n".getBytes(StandardCharsets.UTF_8));
		window.getActiveView().getActionRegistry().findAction(Strings.REFRESH).run();
		GitTestSupport.until(() -> GitTestSupport.names(files).equals(List.of("lib.txt", "more.txt", "new.txt")));
		assertEquals("sub", GitTestSupport.row(repositories.getSelection()[0]).toText());
		GitTestSupport.settle();
		assertTrue(window.closeAll(true));
	}

	@Test
	void theFileFilterShowsTheMatchingFilesAndTheBarCountsTheOthersAsHidden() throws Exception {
		File tree = new File(root, "tree");
		tree.mkdirs();
		GitTestSupport.git(tree, "init", "-q");
		// Four committed files; only a.txt is then modified, so at first only a.txt is listed.
		for (String name : List.of("a.txt", "b.txt", "deep.txt", "deep2.txt")) {
			Files.write(new File(tree, name).toPath(), "x\n".getBytes(StandardCharsets.UTF_8));
		}
		GitTestSupport.git(tree, "add", ".");
		GitTestSupport.git(tree, "commit", "-q", "-m", "files");
		Files.write(new File(tree, "a.txt").toPath(), "changed\n".getBytes(StandardCharsets.UTF_8));
		AppController application = GitTestSupport.application(root);
		application.getSettingsManager().getPreferences().getFileTree().setEnabled(false);
		RepositoryWindow window = GitTestSupport.openWindow(application, tree);
		Table files = GitTestSupport.table(window.getShell(), "Name", "Path");
		GitTestSupport.until(() -> GitTestSupport.names(files).equals(List.of("a.txt")));

		// "deep" shows the two unchanged files it matches; the modified a.txt and b.txt are hidden.
		List<Control> controls = GitTestSupport.controls(window.getShell());
		// The filter field is told apart from other text fields by its hint text.
		controls.stream().filter(c -> c instanceof Text && "File Filter".equals(((Text) c).getMessage())).forEach(c -> ((Text) c).setText("deep"));
		Label bar = (Label) controls.stream().filter(c -> c instanceof Label && ((Label) c).getText().endsWith("files hidden")).findFirst().get();
		// Of the four files, two match "deep" and are shown although unchanged; the other two,
		// a.txt and b.txt, make the count of 2 hidden files.
		GitTestSupport.until(() -> GitTestSupport.names(files).equals(List.of("deep.txt", "deep2.txt")) && bar.getText().equals("2 files hidden"));
		assertEquals("2 files hidden", bar.getText());
		GitTestSupport.settle();
		assertTrue(window.closeAll(true));
	}

	@Test
	void openRepositoryOfTheProjectWindowOffersAndOpensInTheCurrentProject() throws Exception {
		File first = new File(root, "first");
		File second = new File(root, "second");
		for (File tree : List.of(first, second)) {
			tree.mkdirs();
			GitTestSupport.git(tree, "init", "-q");
		}
		AppController application = GitTestSupport.application(root);
		application.getSettingsManager().getPreferences().getFileTree().setEnabled(false);
		CloneHolder project = application.getMainViewRefresher().load(first);
		application.getSettingsManager().getProjects().add(project);
		application.getMainViewRefresher().openProject(project);
		RepositoryWindow window = (RepositoryWindow) GitTestSupport.repositoriesTree(application, 1)[1];

		// The wizard: the second repository, then its Project page, where the window's project is offered.
		boolean[] offered = new boolean[1];
		// The answer is registered first and runs when the Open Repository action opens the
		// wizard, so offered is set by the time run() returns.
		GitTestSupport.answerNextDialog(wizard -> {
			((Text) GitTestSupport.controls(wizard.getShell()).stream().filter(Text.class::isInstance).findFirst().get()).setText(second.getPath());
			press(wizard, "Next >", true);
			// The answer cannot throw a checked exception, so an interrupted wait is rethrown
			// unchecked.
			try {
				GitTestSupport.until(() -> GitTestSupport.controls(wizard.getShell()).stream().anyMatch(c -> c instanceof Button && "Finish".equals(((Button) c).getText()) && c.isEnabled()));
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			// Whether the current-project choice is enabled is read before any radio button is
			// touched.
			offered[0] = button(wizard, "Open in current project").isEnabled();
			// SWT's setSelection on a radio button does not clear the others in its group, so the
			// new-project button is cleared by hand before the current-project one is set.
			press(wizard, "Open in new project", false);
			press(wizard, "Open in current project", true);
			// Without the offer the wizard is cancelled, so the dialog still closes and the
			// assertion below fails instead of the test hanging.
			press(wizard, offered[0] ? "Finish" : "Cancel", true);
		});
		window.getActiveView().getActionRegistry().findAction(Strings.OPEN_REPOSITORY).run();
		assertTrue(offered[0]);
		// The project's node now has to show two repositories.
		GitTestSupport.repositoriesTree(application, 2);
		assertEquals(List.of(project), application.getSettingsManager().getProjects().getProjects());
		// The second repository joins the existing project after the first, and no new project is
		// added.
		assertEquals(List.of(first, second), List.copyOf(project.getWorkingTreeSet().getFiles()));
		GitTestSupport.settle();
		assertTrue(window.closeAll(true));
	}

	/**
	 * The Branches panel shows the branches of the repository selected in the tree, which the branch
	 * actions read, and reads them again there on Refresh.
	 */
	@Test
	void theBranchesPanelFollowsTheSelectedRepositoryAndRefreshReadsItsBranchesAgain() throws Exception {
		File first = new File(root, "first");
		File second = new File(root, "second");
		for (File tree : List.of(first, second)) {
			tree.mkdirs();
			GitTestSupport.git(tree, "init", "-q");
			// git branch needs a commit for HEAD to name, hence the empty commit.
			GitTestSupport.git(tree, "commit", "-q", "--allow-empty", "-m", "one");
			// Each repository gets a branch the other lacks, firstonly or secondonly, so the
			// panel's contents show which repository it reads.
			GitTestSupport.git(tree, "branch", tree.getName() + "only");
		}
		AppController application = GitTestSupport.application(root);
		application.getSettingsManager().getPreferences().getFileTree().setEnabled(false);
		GitProject project = new GitProject(null);
		// Both working trees in one project, first at index 0 and second at index 1.
		project.setWorkingTreeSet(WorkingTreeSet.withFile(WorkingTreeSet.withFile(new WorkingTreeSet(), first), second));
		application.getSettingsManager().getProjects().add(project);
		application.getMainViewRefresher().openProject(project);
		Object[] shown = GitTestSupport.repositoriesTree(application, 2);
		Tree repositories = (Tree) shown[0];
		RepositoryWindow window = (RepositoryWindow) shown[1];
		// The Branches panel is the tree with a "Local Branches" row.
		Tree branches = (Tree) GitTestSupport.controls(window.getShell()).stream()
				.filter(c -> c instanceof Tree && Arrays.stream(((Tree) c).getItems()).anyMatch(item -> GitTestSupport.row(item).toText().equals("Local Branches"))).findFirst().get();
		GitTestSupport.until(() -> refs(branches).contains("firstonly"));

		selectWorkingTree(repositories, 1);
		GitTestSupport.until(() -> refs(branches).contains("secondonly") && !refs(branches).contains("firstonly"));
		// Pending reads are let finish before the branch is added, so only Refresh can bring it
		// in.
		GitTestSupport.settle();
		// A branch added in the selected repository shows once the window reads it again (F5).
		GitTestSupport.git(second, "branch", "added");
		window.getActiveView().getActionRegistry().findAction(Strings.REFRESH).run();
		GitTestSupport.until(() -> refs(branches).contains("added"));
		// The project's node names no one repository: the panel keeps the one it shows.
		repositories.setSelection(repositories.getItem(0));
		Event event = new Event();
		event.item = repositories.getItem(0);
		repositories.notifyListeners(SWT.Selection, event);
		GitTestSupport.settle();
		// The panel still shows second, including the added branch.
		assertTrue(refs(branches).contains("added"));

		selectWorkingTree(repositories, 0);
		GitTestSupport.until(() -> refs(branches).contains("firstonly") && !refs(branches).contains("added"));
		GitTestSupport.settle();
		assertTrue(window.closeAll(true));
	}

	/** The names of the Branches panel's rows and of the rows below them, which it reads as they are expanded. */
	private static List<String> refs(Tree branches) {
		List<String> names = new java.util.ArrayList<String>();
		for (TreeItem item : branches.getItems()) {
			names.add(GitTestSupport.row(item).toText());
			// Each top row is expanded first, so its branch rows are filled before they are read.
			Event expand = new Event();
			expand.item = item;
			branches.notifyListeners(SWT.Expand, expand);
			for (TreeItem child : item.getItems()) {
				// Only the text before the first double space is kept, so the branch name is
				// compared without the rest of the row.
				names.add(GitTestSupport.row(child).toText().split("  ")[0]);
			}
		}
		return names;
	}

	/** Selects the working tree of the project's node at the index, as a click does. */
	private static void selectWorkingTree(Tree repositories, int index) {
		TreeItem project = repositories.getItem(0);
		Event expand = new Event();
		expand.item = project;
		// The project node is expanded first so its working tree rows are there to select.
		repositories.notifyListeners(SWT.Expand, expand);
		repositories.setSelection(project.getItem(index));
		Event event = new Event();
		event.item = project.getItem(index);
		repositories.notifyListeners(SWT.Selection, event);
	}

	/**
	 * Log with a directory selected in the tree, as Query > Log, the tool bar's Log and Ctrl+L run
	 * it, asks between the directory and the whole repository: File opens the commits of
	 * git log -- DIR, Repository those of git log, Cancel nothing.
	 */
	@Test
	void logOfASelectedDirectoryListsGitLogOfTheDirectoryOrOfItsRepository() throws Exception {
		File tree = new File(root, "tree");
		new File(tree, "sub").mkdirs();
		GitTestSupport.git(tree, "init", "-q");
		// Appending keeps every write a change, so each pass makes one commit: five in all, two of
		// them touching sub. git log -- sub then lists 2 commits and git log lists 5.
		for (String file : List.of("a.txt", "sub/s.txt", "a.txt", "sub/s.txt", "a.txt")) {
			Files.write(new File(tree, file).toPath(), "x\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			GitTestSupport.git(tree, "add", ".");
			GitTestSupport.git(tree, "commit", "-qm", file);
		}
		AppController application = GitTestSupport.application(root);
		try {
			application.getSettingsManager().getPreferences().getFileTree().setEnabled(false);
			RepositoryWindow window = GitTestSupport.openWindow(application, tree);
			Tree repositories = (Tree) GitTestSupport.repositoriesTree(application, 1)[0];
			ValueNode workingTree = (ValueNode) ((ValueNode) repositories.getItem(0).getData()).getChild(0);
			GitTestSupport.until(() -> workingTree.getChildCount() == 1);
			// Depth 2 selects the directory sub below the working tree.
			select(repositories, 2);
			UiAction log = window.getActiveView().getActionRegistry().findAction(Strings.LOG);
			// Log is enabled only after the selection reaches the window.
			GitTestSupport.until(log::isEnabled);

			// Cancel opens nothing; File sub opens the log of git log -- sub, Repository tree that of git log.
			GitTestSupport.answerNextDialog(chooser -> press(chooser, "Cancel", true));
			log.run();
			GitTestSupport.settle();
			assertTrue(application.getWorkbench().getFrameManager().getFrames().stream().noneMatch(frame -> frame instanceof LogFrame));
			for (String choice : List.of("File sub", "Repository tree")) {
				GitTestSupport.answerNextDialog(chooser -> press(chooser, choice, true));
				log.run();
				String expected = choice.startsWith("File") ? GitTestSupport.git(tree, "log", "--format=%H", "--", "sub") : GitTestSupport.git(tree, "log", "--format=%H");
				LogFrame[] opened = new LogFrame[1];
				GitTestSupport.until(() -> {
					for (Object frame : application.getWorkbench().getFrameManager().getFrames()) {
						// The last LogFrame in the frame list is kept; the frame of the previous
						// pass is closed before the next run, so only the new one is found.
						opened[0] = frame instanceof LogFrame ? (LogFrame) frame : opened[0];
					}
					// The frame is done once it has as many commits as git printed lines.
					return opened[0] != null && opened[0].graphModel.getNodes().size() == expected.split("\n").length;
				});
				StringBuilder shown = new StringBuilder();
				for (Object row : opened[0].graphModel.getNodes()) {
					shown.append(((CommitNode) row).getCommitId().getName()).append('\n');
				}
				// git prints the newest commit first, and the frame's commits must come in that
				// order.
				assertEquals(expected, shown.toString().trim());
				GitTestSupport.settle();
				opened[0].closeAll(true);
			}
			assertTrue(window.closeAll(true));
		} finally {
			// Windows are closed even when an assertion fails, so none outlive the test.
			GitTestSupport.closeWindows(application);
		}
	}

	private static Button button(PageHandle dialog, String text) {
		// The ampersand is SWT's mnemonic marker in a button's text, so it is dropped before
		// comparing.
		return (Button) GitTestSupport.controls(dialog.getShell()).stream().filter(c -> c instanceof Button && text.equals(((Button) c).getText().replace("&", ""))).findFirst().get();
	}

	/** Sets the button of the dialog, or clears a radio button, as a click does. */
	private static void press(PageHandle dialog, String text, boolean selected) {
		Button button = button(dialog, text);
		button.setSelection(selected);
		// setSelection fires no event, so the Selection a click brings is sent by hand.
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static String statusOf(File dir) {
		try {
			return GitTestSupport.git(dir, "status", "--short");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Expands the first node of each level down to the depth, and selects the node there. */
	private static void select(Tree repositories, int depth) {
		// Each Expand comes before getItem(0), so that level's children are there to take.
		TreeItem item = repositories.getItem(0);
		for (int level = 0; level < depth; level++) {
			Event expand = new Event();
			expand.item = item;
			repositories.notifyListeners(SWT.Expand, expand);
			item = item.getItem(0);
		}
		repositories.setSelection(item);
		Event event = new Event();
		event.item = item;
		repositories.notifyListeners(SWT.Selection, event);
	}
}
