package norterex;

import static norterex.GitTestSupport.nothing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The panels of the Git window: the Files panel (NameLocationPage) over the files of a working
 * tree, and a panel dragged by its tab to another place of the window (DragDropHandler).
 */
class GitWindowPanelsJobsTest {

	@TempDir
	File root;

	private Shell shell;

	@BeforeEach
	void openShell() {
		// SWT allows one Display per thread, so a display made by an earlier test is reused.
		shell = new Shell(Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex"));
		shell.setLayout(new FillLayout());
		shell.setSize(900, 600);
	}

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	/** Rows of the Files panel: the staged and the local state of files in subfolders, several selectable at once. */
	@Test
	void filesPanelShowsTheStagedAndTheLocalStateOfFilesInSubfolders() throws Exception {
		Git git = Git.init().setDirectory(root).call();
		write("src/deep/a.txt", "a\n");
		write("src/b.txt", "b\n");
		git.add().addFilepattern(".").call();
		git.commit().setMessage("first").setAuthor("T", "t@example.org").setCommitter("T", "t@example.org").call();
		// a.txt is staged with its new content, while b.txt is changed on disk only.
		write("src/deep/a.txt", "a2\n");
		git.add().addFilepattern("src/deep/a.txt").call();
		write("src/b.txt", "b2\n");
		// The repository this Git holds is closed before GitTestSupport.scan reads the working
		// tree.
		git.getRepository().close();
		List files = new ArrayList();
		for (Object file : GitTestSupport.scan(root)) {
			// Only files with a change or a status note stay, which here are a.txt and b.txt.
			if (((FileNode) file).getStatusType() != ChangeStatus.UNCHANGED || ((FileNode) file).getStatusInfo() != null) {
				files.add(file);
			}
		}

		ModelRoot model = GitTestSupport.treeOnly(shell, files);
		Preferences preferences = GitTestSupport.settings(new File(root, ".settings")).getPreferences();
		ProjectWindow window = new ProjectWindow(new AppWindow(nothing(MenuBarCallback.class), shell.getDisplay())) {
			protected void showProject(CloneHolder holder, boolean interactive) {
			}

			public WindowController getController() {
				return null;
			}

			public Preferences getPreferences() {
				return preferences;
			}

			public ProjectNode getNode() {
				return null;
			}
		};
		BackgroundOperation refresh = new BackgroundOperation(nothing(ProcessListener.class), nothing(Context.class)) {
			protected ProgressView getProgressView() {
				return null;
			}

			protected void onSucceeded() {
			}

			protected void setUiEnabled(boolean enabled) {
			}
		};
		PanelContext owner = new PanelContext(window, SearchFieldBase.create(), null, refresh, nothing(TaskQueue.class));
		owner.modelHolder.setRoot(model);
		NameLocationPage page = new NameLocationPage(owner, "files", "Files", new FocusManager());
		page.createControl(shell);
		page.createOptionalControl(shell);
		// Collections::emptyList gives a RepositoryGroupNode with no children.
		model.setRootObject((RepositoryGroupNode) Collections::emptyList, true, false);
		Table table = (Table) model.getTableControl();

		// Name, Path, Status (the index side first), Working Tree State, Repository.
		List rows = new ArrayList();
		for (TableItem item : table.getItems()) {
			rows.add(item.getText(0) + " " + item.getText(2) + " " + item.getText(3));
		}
		assertEquals(Arrays.asList("a.txt MODIFIED UNCHANGED", "b.txt MODIFIED MODIFIED"), rows);
		// The Path column holds the file's absolute folder, not its place in the working tree.
		assertEquals(new File(root, "src/deep").getPath(), table.getItem(0).getText(1));
		// Relative Directory, which the table starts without: the directory in the working tree.
		List directories = new ArrayList();
		for (Object file : files) {
			directories.add(new RelativePathColumn(null).getTextOrNull(file));
		}
		// Sorting keeps the scan's order out of the check; "src" sorts before "src/deep".
		directories.sort(null);
		assertEquals(Arrays.asList("src", "src" + File.separator + "deep"), directories);
		table.selectAll();
		// Both rows are selected at once, so the table allows several.
		assertEquals(2, model.getSelectedItems().size());
	}

	/** Dragging the tab of a panel to the right third of another panel puts it beside that panel. */
	@Test
	void draggingAPanelToTheSideOfAnotherPutsItBesideIt() throws Exception {
		DockManager dock = new DockManager(shell);
		Map panels = new HashMap();
		for (String id : new String[] {"files", "output", "branches"}) {
			dock.addItem(new FocusablePanel(id, id, new FocusManager()) {
				protected Control createControl(Composite parent) {
					Composite panel = new Composite(parent, SWT.NONE);
					panels.put(id, panel);
					return panel;
				}

				protected Set focusControls() {
					return Collections.emptySet();
				}
			});
		}
		dock.setLayout(LayoutIO.parseLayout("([+50x100:files ][+50x100:branches ])[+100x30:output ]"));
		// The shell is opened and laid out first, because before that the tabs and folders have no
		// real bounds to take the press and drop points from.
		shell.open();
		shell.layout(true, true);
		CustomTabFolder output = folderOf((Control) panels.get("output"));
		CustomTabFolder files = folderOf((Control) panels.get("files"));
		Rectangle tab = output.getItem(0).getBounds();
		Point start = new Point(tab.x + tab.width / 2, tab.y + tab.height / 2);
		// The right third of the Files panel, halfway down, in the coordinates of the dragged tab's folder.
		Point target = shell.getDisplay().map(files, output, files.getSize().x * 5 / 6, files.getSize().y / 2);

		// The press and the release carry button 1. The move reports the button held through
		// BUTTON1 in its state mask.
		mouse(output, SWT.MouseDown, start, 1, 0);
		mouse(output, SWT.MouseMove, target, 0, SWT.BUTTON1);
		mouse(output, SWT.MouseUp, target, 1, 0);
		// Sizes become 50x100 because the drop computes new ones, so only order and nesting are
		// checked. Output now stands between files and branches in one row, and the row below is
		// gone.
		assertEquals("([+50x100:files ][+50x100:output ][+50x100:branches ])", LayoutIO.layoutToString(dock.getLayout()).replaceAll("\\d+x\\d+", "50x100"));
	}

	/** A stored layout that names a panel twice gives way to the default layout on restore. */
	@Test
	void aStoredLayoutNamingAPanelTwiceGivesWayToTheDefaultLayout() throws Exception {
		// A one-element array lets the anonymous LayoutStorage replace the string the assertion
		// reads.
		String[] stored = {"[+1x1:files +1x1:output +1x1:files files ]"};
		DockPerspective perspective = new DockPerspective(shell, new LayoutStorage() {
			public String loadLayoutString() {
				return stored[0];
			}

			public void saveLayoutString(String layout) {
				stored[0] = layout;
			}
		}) {
			protected PerspectiveLayout createDefaultLayout() {
				try {
					return LayoutIO.parseLayout("[+1x1:files +1x1:output output ]");
				} catch (IOException e) {
					// parseLayout declares IOException, which this method cannot throw; a default
					// that fails to parse fails the test.
					throw new AssertionError(e);
				}
			}
		};
		for (String id : new String[] {"files", "output"}) {
			perspective.addLayoutListener(new FocusablePanel(id, id, new FocusManager()) {
				protected Control createControl(Composite parent) {
					return new Composite(parent, SWT.NONE);
				}

				protected Set focusControls() {
					return Collections.emptySet();
				}
			});
		}
		// Restore reads the layout that names files twice. The save then writes whatever restore
		// left, and that must be the default.
		perspective.restoreLayout();
		perspective.saveLayout();
		// Sizes are set to 1x1 so that only the panels and their order count.
		assertEquals("[+1x1:files +1x1:output output ]", stored[0].replaceAll("\\d+x\\d+", "1x1"));
	}

	/**
	 * A stage, a commit and a branch made outside show in the Files table, Pushable Commits and
	 * Branches of the open Git window without Refresh.
	 */
	@Test
	void stageCommitAndBranchMadeOutsideShowWithoutRefresh(@TempDir File settingsDir) throws Exception {
		GitTestSupport.git(root, "init", "-q");
		write("a.txt", "a\n");
		GitTestSupport.git(root, "add", "a.txt");
		GitTestSupport.git(root, "commit", "-qm", "first");
		write("a.txt", "a2\n");
		AppController application = GitTestSupport.application(settingsDir);
		RepositoryWindow window = GitTestSupport.openWindow(application, root);
		Table files = GitTestSupport.table(window.getShell(), "Name", "Path", "Status", "Working Tree State");
		Table pushable = GitTestSupport.table(window.getShell(), "Date", "Message");
		// The first read shows a.txt modified in the working tree, the state the following outside
		// commands change.
		GitTestSupport.until(() -> files.getItemCount() == 1 && files.getItem(0).getText(3).equals("MODIFIED"));
		GitTestSupport.settle();

		GitTestSupport.git(root, "add", "a.txt");
		// Once staged, the file keeps its row and its working tree state matches the index again.
		GitTestSupport.until(() -> files.getItemCount() == 1 && files.getItem(0).getText(3).equals("UNCHANGED"));
		GitTestSupport.git(root, "commit", "-qm", "second");
		// After the commit no file differs, and both commits of this repository, which has no
		// remote, show as pushable.
		GitTestSupport.until(() -> files.getItemCount() == 0 && pushable.getItemCount() == 2);
		GitTestSupport.git(root, "branch", "topic");
		GitTestSupport.until(() -> localBranches(window.getShell()).contains("topic  _time_"));
		GitTestSupport.settle();
		// Close Project reminds of the pushable commits: Close.
		GitTestSupport.answerNextDialog(dialog -> dialog.close(2));
		assertTrue(window.closeAll(true));
		application.getFileMonitor().shutdown();
	}

	/**
	 * The Branches panel draws the checked-out branch in bold and the others plain, each with its
	 * commit time in italics; the bold follows a Check Out in the program and a checkout made
	 * outside.
	 */
	@Test
	void branchesPanelShowsTheCheckedOutBranchInBold(@TempDir File settingsDir) throws Exception {
		GitTestSupport.git(root, "init", "-q", "-b", "master");
		GitTestSupport.git(root, "commit", "-q", "--allow-empty", "-m", "first");
		GitTestSupport.git(root, "branch", "ybr");
		GitTestSupport.git(root, "branch", "zother");
		GitTestSupport.git(root, "checkout", "-q", "ybr");
		AppController application = GitTestSupport.application(settingsDir);
		RepositoryWindow window = GitTestSupport.openWindow(application, root);
		GitTestSupport.until(() -> localBranches(window.getShell()).equals(List.of("**ybr**  _time_", "master  _time_", "zother  _time_")));
		GitTestSupport.settle(application);

		TreeItem zother = localBranchRows(window.getShell()).stream().filter(row -> GitTestSupport.row(row).toText().startsWith("zother")).findFirst().get();
		zother.getParent().setSelection(zother);
		// Setting a selection by code sends no events, so FocusIn and Selection are sent by hand.
		// Check Out is then waited for rather than assumed.
		zother.getParent().notifyListeners(SWT.FocusIn, new Event());
		zother.getParent().notifyListeners(SWT.Selection, new Event());
		UiAction checkOut = window.getActiveView().getActionRegistry().findAction(Strings.CHECK_OUT);
		GitTestSupport.until(checkOut::isEnabled);
		// The answer must be in place before the confirmation is shown.
		GitTestSupport.answerNextDialog(dialog -> ((ButtonBarPage) dialog).getPrimaryAction().run());
		checkOut.run();
		GitTestSupport.until(() -> localBranches(window.getShell()).equals(List.of("**zother**  _time_", "master  _time_", "ybr  _time_")));
		// This checks git itself, not only the panel's drawing.
		assertEquals("zother", GitTestSupport.git(root, "branch", "--show-current"));
		GitTestSupport.settle(application);

		GitTestSupport.git(root, "checkout", "-q", "master");
		GitTestSupport.until(() -> localBranches(window.getShell()).equals(List.of("**master**  _time_", "ybr  _time_", "zother  _time_")));
		// Close Project reminds of the pushable commits: Close.
		GitTestSupport.answerNextDialog(dialog -> dialog.close(2));
		GitTestSupport.closeWindows(application);
	}

	/**
	 * A Log window opened and closed on the repository leaves the Git window watching its .git
	 * folder: the Branches panel still follows a checkout made outside.
	 */
	@Test
	void branchesPanelFollowsAnOutsideCheckoutAfterALogWindowClosed(@TempDir File settingsDir) throws Exception {
		GitTestSupport.git(root, "init", "-q", "-b", "master");
		GitTestSupport.git(root, "commit", "-q", "--allow-empty", "-m", "first");
		GitTestSupport.git(root, "branch", "topic");
		AppController application = GitTestSupport.application(settingsDir);
		RepositoryWindow window = GitTestSupport.openWindow(application, root);
		GitTestSupport.until(() -> localBranches(window.getShell()).contains("**master**  _time_"));
		UiAction log = window.getActiveView().getActionRegistry().findAction(Strings.LOG);
		GitTestSupport.until(log::isEnabled);
		log.run();
		GitTestSupport.until(() -> application.getWorkbench().getFrameManager().getFrames().stream().anyMatch(frame -> frame instanceof LogFrame));
		GitTestSupport.settle(application);
		// The frames are copied first, so closing a frame cannot change the collection the loop
		// walks.
		for (Object frame : new ArrayList(application.getWorkbench().getFrameManager().getFrames())) {
			if (frame instanceof LogFrame) {
				((LogFrame) frame).closeAll(true);
			}
		}
		GitTestSupport.settle(application);

		// The checkout comes only after the Log window has closed, and the bold must still move to
		// topic.
		GitTestSupport.git(root, "checkout", "-q", "topic");
		GitTestSupport.until(() -> localBranches(window.getShell()).contains("**topic**  _time_"));
		// Close Project reminds of the pushable commits: Close.
		GitTestSupport.answerNextDialog(dialog -> dialog.close(2));
		GitTestSupport.closeWindows(application);
	}

	/**
	 * A Branches panel whose window closed while it read the refs drops what it read, instead of
	 * drawing it into the disposed tree; the Log window's Branches panel is the same class.
	 */
	@Test
	void branchesPanelOfAClosedWindowDropsTheRefsItReadAfterwards() throws Exception {
		GitTestSupport.git(root, "init", "-q");
		GitTestSupport.git(root, "commit", "-q", "--allow-empty", "-m", "first");
		// Any dialog fails the test, so a close during the read must not surface as an error.
		Context dialogs = new Context() {
			public Shell getParentShell() {
				return shell;
			}

			public void show(PageHandle dialog) {
				throw new AssertionError("no dialog is expected");
			}
		};
		RefTreePanel branches = GitTestSupport.branches((project, index) -> GitRepositoryCommandsTest.openRequest(root), Runnable::run, dialogs);
		branches.createView(shell);
		branches.update(new CacheDir(root), true, true);
		// The refs are read while the display runs nothing, so they are handed on after the close.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
				&& Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().startsWith("norterex-"));) {
			Thread.sleep(10);
		}
		shell.dispose();
		// The refs reach the panel only after the dispose. getData staying null shows they were
		// dropped.
		GitTestSupport.settle();
		assertNull(branches.getData());
	}

	/**
	 * Stage, Commit and a Pull from a missing remote write their git command lines with their
	 * output and error into the Git window's Output panel.
	 */
	@Test
	void stageCommitAndFailingPullWriteTheirCommandsIntoTheOutputPanel(@TempDir File settingsDir) throws Exception {
		GitTestSupport.git(root, "init", "-q");
		write("a.txt", "a\n");
		GitTestSupport.git(root, "add", "a.txt");
		GitTestSupport.git(root, "commit", "-qm", "first");
		// The remote points to a folder that does not exist, so Pull's fetch fails with git's own
		// error.
		GitTestSupport.git(root, "remote", "add", "origin", new File(root, "missing.git").getPath());
		write("a.txt", "a2\n");
		AppController application = GitTestSupport.application(settingsDir);
		RepositoryWindow window = GitTestSupport.openWindow(application, root);
		ActionMap actions = window.getActiveView().getActionRegistry();
		Table files = GitTestSupport.table(window.getShell(), "Name", "Path");
		GitTestSupport.until(() -> files.getItemCount() == 1);
		files.select(0);
		// Table.select sends no Selection event, so it is sent here for Stage to see the file.
		files.notifyListeners(SWT.Selection, new Event());
		UiAction stage = actions.getAction(Strings.STAGE);
		GitTestSupport.until(stage::isEnabled);
		GitTestSupport.answerNextDialog(dialog -> ((ButtonBarPage) dialog).getPrimaryAction().run());
		stage.run();
		GitTestSupport.until(() -> output(window.getShell()).contains("> git add"));

		// Every editable Text of the commit dialog gets "second", the message that the log check
		// at the end reads back.
		GitTestSupport.answerNextDialog(dialog -> {
			for (Control control : GitTestSupport.controls(dialog.getShell())) {
				if (control instanceof Text && ((Text) control).getEditable()) {
					((Text) control).setText("second");
				}
			}
			((ButtonBarPage) dialog).getPrimaryAction().run();
		});
		actions.getAction(Strings.COMMIT).run();
		GitTestSupport.until(() -> output(window.getShell()).contains("1 file changed"));

		List<String> errors = new ArrayList<String>();
		// The error dialog opens only while the pull runs. Its answer is therefore registered
		// inside the answer to the pull dialog, before the primary action starts the pull.
		GitTestSupport.answerNextDialog(dialog -> {
			GitTestSupport.answerNextDialog(error -> {
				errors.add(error.getShell().getText());
				error.close(0);
			});
			((ButtonBarPage) dialog).getPrimaryAction().run();
		});
		actions.getAction(Strings.PULL).run();
		GitTestSupport.until(() -> !errors.isEmpty());
		String shown = output(window.getShell());
		// shown is the assertion message, so a failure prints the whole output.
		assertTrue(shown.contains("> git fetch") && shown.contains("does not appear to be a git repository"), shown);
		assertEquals("second", GitTestSupport.git(root, "log", "-1", "--format=%s").trim());
		GitTestSupport.settle();
		// Close Project reminds of the pushable commits: Close.
		GitTestSupport.answerNextDialog(dialog -> dialog.close(2));
		assertTrue(window.closeAll(true));
		application.getFileMonitor().shutdown();
	}

	/** The text of the Output panel: the read-only text that shows the commands run. */
	private static String output(Shell shell) {
		StringBuilder text = new StringBuilder();
		for (Control control : GitTestSupport.controls(shell)) {
			// Only read-only StyledText is taken, so the window's editable fields stay out of the
			// result.
			if (control instanceof StyledText && !((StyledText) control).getEditable()) {
				text.append(((StyledText) control).getText());
			}
		}
		return text.toString();
	}

	/** The rows below Local Branches in the Branches panel's tree, as it reads them once expanded. */
	private static List<TreeItem> localBranchRows(Shell shell) {
		List<TreeItem> rows = new ArrayList<TreeItem>();
		for (Control control : GitTestSupport.controls(shell)) {
			// Only a Tree's top rows are searched for "Local Branches"; any other control adds
			// nothing.
			for (TreeItem group : control instanceof Tree ? ((Tree) control).getItems() : new TreeItem[0]) {
				if (GitTestSupport.row(group).toText().equals("Local Branches")) {
					Event expand = new Event();
					expand.item = group;
					// The Expand event carries the group as its item, so the panel fills in rows
					// it creates only on expanding.
					control.notifyListeners(SWT.Expand, expand);
					rows.addAll(Arrays.asList(group.getItems()));
				}
			}
		}
		return rows;
	}

	/**
	 * The rows below Local Branches, sorted, as drawn: bold runs between ** and italic runs, the
	 * commit times, as _time_.
	 */
	private static List<String> localBranches(Shell shell) {
		List<String> rows = new ArrayList<String>();
		for (TreeItem branch : localBranchRows(shell)) {
			StyledTextBuilder text = GitTestSupport.row(branch);
			StringBuilder row = new StringBuilder(text.toText());
			StyleRange[] ranges = text.getStyleRanges(branch.getParent());
			// Marks go in from the last range back to the first, each range's end before its
			// start, so offsets not yet used stay valid. For example, "master  10:02" with bold at
			// 0..6 and italic at 8..13 becomes "master  _10:02_" and then "**master**  _10:02_".
			for (int i = ranges.length - 1; i >= 0; i--) {
				String mark = (ranges[i].fontStyle & SWT.BOLD) != 0 ? "**" : (ranges[i].fontStyle & SWT.ITALIC) != 0 ? "_" : "";
				row.insert(ranges[i].start + ranges[i].length, mark).insert(ranges[i].start, mark);
			}
			// The italic part, the commit time, becomes _time_, so rows compare without the time
			// itself.
			rows.add(row.toString().replaceAll("_.+_", "_time_"));
		}
		// Sorting makes the tree's own order irrelevant. "*" sorts before letters, so the bold row
		// comes first, as "**ybr**  _time_" does before "master  _time_".
		Collections.sort(rows);
		return rows;
	}

	private static CustomTabFolder folderOf(Control panel) {
		Control folder = panel;
		// The panel must lie inside a CustomTabFolder; the loop walks up the parents until it
		// reaches one.
		while (!(folder instanceof CustomTabFolder)) {
			folder = folder.getParent();
		}
		return (CustomTabFolder) folder;
	}

	private static void mouse(CustomTabFolder folder, int type, Point at, int button, int stateMask) {
		Event event = new Event();
		event.widget = folder;
		event.type = type;
		event.x = at.x;
		event.y = at.y;
		event.button = button;
		// button names the button pressed or released; stateMask holds the buttons held during a
		// move.
		event.stateMask = stateMask;
		folder.notifyListeners(type, event);
	}

	private void write(String path, String text) throws Exception {
		File file = new File(root, path);
		// Parent folders are made so that nested paths like src/deep/a.txt can be written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
