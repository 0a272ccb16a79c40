package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The log window's jobs on a file of a commit: Save As writes the file as the commit holds it,
 * Blame shows who last changed each of its lines there; a file's log, Refresh and the Changes tab.
 */
class LogWindowFileRevisionJobsTest {

	/**
	 * The repository that each test commits to and opens its log windows on.
	 */
	@TempDir
	File root;

	/** Where Save As writes, outside the working tree. */
	@TempDir
	File saved;

	/** The program whose windows the test opened. */
	private AppController application;

	@AfterEach
	void closeWindows() throws Exception {
		// Save As opens no window and leaves this null.
		if (application != null) {
			GitTestSupport.closeWindows(application);
		}
	}

	/** A repository whose a.txt holds the three texts in its commits "first", "second" and "third". */
	private void commitThrice(String... texts) throws Exception {
		// Commits one commit per text given, so one text makes only "first". More than three texts
		// would run past the messages.
		GitTestSupport.git(root, "init", "-q");
		GitTestSupport.git(root, "config", "user.name", "Tester");
		GitTestSupport.git(root, "config", "user.email", "tester@example.org");
		String[] messages = {"first", "second", "third"};
		for (int i = 0; i < texts.length; i++) {
			Files.write(new File(root, "a.txt").toPath(), texts[i].getBytes(StandardCharsets.UTF_8));
			GitTestSupport.git(root, "add", "a.txt");
			GitTestSupport.git(root, "commit", "-qm", messages[i]);
		}
	}

	@Test
	void saveAsWritesTheFileOfTheSelectedCommit() throws Exception {
		commitThrice("one\n", "two\n", "three\n");
		// After three commits, HEAD~1 is "second" and HEAD~2 is "first".
		CommitId second = CommitIds.parse(GitTestSupport.git(root, "rev-parse", "HEAD~1").trim());
		CommitId first = CommitIds.parse(GitTestSupport.git(root, "rev-parse", "HEAD~2").trim());

		// The file list of the second commit, and its row as the log window's selection holds it.
		CacheDir project = new CacheDir(root);
		// The files of "second" against its parent "first". a.txt is the only file, so it is row
		// 0.
		List<? extends ChangedFileRow> rows = new CommitFilesInput(Collections.singletonList(first), Collections.emptyList(), second)
				.loadItems(project, new RepositoryCacheImpl());
		ChangedFileRow row = rows.get(0);
		CommitData selected = new CommitData(row.getEntry(), row.getId(), row.getTargetId(), row.getParents(), row.getDetails(), row.getRoot());

		File target = new File(saved, "a.txt");
		LogRequest[] opened = new LogRequest[1];
		FileOptions requests = repository -> opened[0] = GitRepositoryCommandsTest.openRequest(root);
		assertNull(new CheckOutToFileTask(selected, target, project, requests, GitTestSupport.nothing(ShellProvider.class))
				.execute(ProgressReporter.NULL, Cancellable.NONE));
		// Save As writes the content of "second", not "three\n" from HEAD or the working tree.
		assertEquals("two\n", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
		// The working tree and index stay untouched, so status prints nothing.
		assertEquals("", GitTestSupport.git(root, "status", "--porcelain"));
	}

	/**
	 * Blame in the Files tab's menu of the log window shows who last changed each line of the
	 * selected file as the selected commit holds it, as git blame COMMIT -- FILE does, with the dates
	 * in the format of Preferences > User Interface.
	 */
	@Test
	void blameOfTheSelectedFileAtTheSelectedCommit(@TempDir File settings) throws Exception {
		commitThrice("one\ntwo\n", "one\nchanged\nthree\n", "new\n");

		application = GitTestSupport.application(settings);
		// Column 2 of the blame table is expected as the date pattern, a space, then the time
		// pattern.
		application.getSettingsManager().getPreferences().getHistory().setDatePattern("yyyy-MM-dd");
		application.getSettingsManager().getPreferences().getHistory().setTimePattern("HH:mm");
		// The graph lists the newest commit first, so row 1 is "second".
		LogFrame frame = selectFileRow(application, 1, "a.txt");
		// Blame, as the Files tab's menu offers it.
		Menu menu = frame.actions.createContextMenu(frame.getShell());
		// A menu that fills or enables its items on Show has them only after this event.
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			// Strips the mnemonic marker from the item's text.
			if (item.getText().replace("&", "").equals("Blame")) {
				item.notifyListeners(SWT.Selection, new Event());
			}
		}

		// Seven characters, as the blame window's title shortens the commit.
		String second = GitTestSupport.git(root, "rev-parse", "--short=7", "HEAD~1").trim();
		Table[] blame = new Table[1];
		// The blame window opens later, so the shells are searched until it shows.
		GitTestSupport.until(() -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell.getText().startsWith("a.txt - Blame at " + second)) {
					blame[0] = GitTestSupport.table(shell, "Commit");
				}
			}
			return blame[0] != null;
		});
		StringBuilder shown = new StringBuilder();
		for (TableItem row : blame[0].getItems()) {
			// Column 0 holds the short commit and column 4 the line's text, as in "abcdef0 one".
			shown.append(row.getText(0)).append(' ').append(row.getText(4)).append('\n');
			// %at is in seconds since the epoch, and Date takes milliseconds.
			String time = GitTestSupport.git(root, "log", "-1", "--format=%at", row.getText(0));
			assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1000L * Long.parseLong(time))), row.getText(2));
		}
		// git blame -s -l: the commit, with ^ before a boundary one, the line's number and the line.
		StringBuilder blamed = new StringBuilder();
		// split drops the trailing empty string after the last newline.
		for (String line : GitTestSupport.git(root, "blame", "-s", "-l", second, "--", "a.txt").split("\n")) {
			// For a line such as "^abcdef0123... 1) one", this gives "abcdef0 one". The ^ is
			// removed before the seven characters are cut.
			blamed.append(line.replace("^", "").substring(0, 7)).append(line.substring(line.indexOf(") ") + 1)).append('\n');
		}
		assertEquals(blamed.toString(), shown.toString());
	}

	/** Check Out of a commit of the graph writes the git command and its output into the log window's Output panel. */
	@Test
	void checkOutOfACommitWritesItsCommandIntoTheOutputPanel(@TempDir File settings) throws Exception {
		commitThrice("one\n", "two\n", "three\n");
		application = GitTestSupport.application(settings);
		LogFrame frame = selectFileRow(application, 1, "a.txt");
		// The graph's row is the selection that Check Out takes.
		GitTestSupport.table(frame.getShell(), "Message", "Date", "Author").notifyListeners(SWT.FocusIn, new Event());
		// Closes the next dialog with index 2, so the checkout runs without a person answering.
		GitTestSupport.answerNextDialog(dialog -> dialog.close(2));
		frame.actions.getActions().getAction(Strings.CHECKOUT_COMMIT).run();
		StringBuilder shown = new StringBuilder();
		GitTestSupport.until(() -> {
			// until calls this repeatedly, so each call starts from empty text.
			shown.setLength(0);
			for (Control control : GitTestSupport.controls(frame.getShell())) {
				shown.append(control instanceof StyledText ? ((StyledText) control).getText() : "");
			}
			// "HEAD is now at" is git's message after checking out a commit.
			return shown.toString().contains("> git checkout") && shown.toString().contains("HEAD is now at");
		});
		// master~1 is "second", so HEAD now points to it.
		assertEquals(GitTestSupport.git(root, "rev-parse", "master~1"), GitTestSupport.git(root, "rev-parse", "HEAD"));
	}

	/** With no commit selected any more, the details hide the Branches and Tags rows of the commit shown before. */
	@Test
	void clearedSelectionHidesTheRefRowsOfTheDetails(@TempDir File settings) throws Exception {
		commitThrice("one\n", "two\n", "three\n");
		application = GitTestSupport.application(settings);
		// Row 0 is "third", the commit master points to, so its Branches row shows.
		LogFrame frame = selectFileRow(application, 0, "a.txt");
		List<Control> refRows = new ArrayList<Control>();
		for (Control control : GitTestSupport.controls(frame.getShell())) {
			if (control instanceof Label && Arrays.asList("Branches:", "Tags:").contains(((Label) control).getText())) {
				refRows.add(control);
			}
		}
		// First waits for a ref row to show, so the check below cannot pass without the rows ever
		// having shown.
		GitTestSupport.until(() -> refRows.stream().anyMatch(Control::getVisible));
		Table graph = GitTestSupport.table(frame.getShell(), "Message", "Date", "Author");
		// SWT sends no Selection event for deselectAll, so the event is sent here.
		graph.deselectAll();
		graph.notifyListeners(SWT.Selection, new Event());
		GitTestSupport.until(() -> refRows.stream().noneMatch(Control::getVisible));
	}

	/**
	 * The log window of the repository as --log opens it, with the commit of the graph's row and
	 * then the file's row of its Files tab selected.
	 */
	private LogFrame selectFileRow(AppController application, int commit, String file) throws Exception {
		// The window opens from its own thread while this thread waits for it.
		Thread log = new Thread(() -> application.getMainViewRefresher().openHistory(root.getPath(), ViewMode.log, ProgressReporter.NULL));
		log.start();
		GitTestSupport.until(() -> !log.isAlive());
		// The frame can register after the thread ends, so it is waited for separately.
		GitTestSupport.until(() -> !application.getWorkbench().getFrameManager().getFrames().isEmpty());
		LogFrame frame = (LogFrame) application.getWorkbench().getFrameManager().getFrames().iterator().next();
		GitTestSupport.settle();
		Table graph = GitTestSupport.table(frame.getShell(), "Message", "Date", "Author");
		// setSelection sends no event. The event carries the item because the graph's listeners
		// may read it.
		graph.setSelection(commit);
		Event select = new Event();
		select.item = graph.getItem(commit);
		graph.notifyListeners(SWT.Selection, select);
		// The Files tab loads the files of the selected commit.
		GitTestSupport.settle();
		Table files = GitTestSupport.table(frame.getShell(), "Name", "Modification");
		// The Files tab fills later. The wait holds until the wanted name is listed.
		GitTestSupport.until(() -> files.getItemCount() > 0 && GitTestSupport.names(files).contains(file));
		files.setSelection(GitTestSupport.names(files).indexOf(file));
		// FocusIn before Selection makes the Files tab the focused panel. Blame, Log and Show
		// Changes then act on the file row.
		files.notifyListeners(SWT.FocusIn, new Event());
		files.notifyListeners(SWT.Selection, new Event());
		return frame;
	}

	/** The repository's "first" holds old.txt, which its "rename" renames to renamed.txt with one line changed. */
	private void commitARename() throws Exception {
		// One commit, "first", holding a.txt with six lines.
		commitThrice("1\n2\n3\n4\n5\n6\n");
		// Five of the six lines stay the same after the rename, so git sees a rename and not a
		// delete plus an add.
		GitTestSupport.git(root, "mv", "a.txt", "renamed.txt");
		Files.write(new File(root, "renamed.txt").toPath(), "1\n2\nthree\n4\n5\n6\n".getBytes(StandardCharsets.UTF_8));
		GitTestSupport.git(root, "commit", "-qam", "rename");
	}

	/** Show Changes of a renamed file compares the file as its parent holds it under its old path with the renamed one. */
	@Test
	void showChangesOfARenamedFileComparesItsOldPath(@TempDir File settings) throws Exception {
		commitARename();
		application = GitTestSupport.application(settings);
		LogFrame frame = selectFileRow(application, 0, "renamed.txt");
		// An error that Show Changes shows is closed, so the compare is missed rather than waited for.
		boolean[] ended = new boolean[1];
		GitTestSupport.answerNextDialog(dialog -> {
			if (!ended[0]) {
				dialog.close(-1);
			}
		});
		frame.actions.getActions().getAction(Strings.SHOW_CHANGES).run();
		GitTestSupport.until(() -> application.getWorkbench().getFrameManager().getFrames().size() == 2);
		ended[0] = true;
		GitTestSupport.settle();
		CompareFrame compare = null;
		// Keeps the last CompareFrame among the frames.
		for (Object other : application.getWorkbench().getFrameManager().getFrames()) {
			compare = other instanceof CompareFrame ? (CompareFrame) other : compare;
		}
		List<String> sides = new ArrayList<String>();
		for (Control control : GitTestSupport.controls(compare.getShell())) {
			if (control instanceof StyledText) {
				sides.add(((StyledText) control).getText().trim());
			}
		}
		// The left side is the old path at the parent, and the right side is the new path at the
		// commit.
		assertEquals(Arrays.asList(GitTestSupport.git(root, "show", "HEAD~1:a.txt"), GitTestSupport.git(root, "show", "HEAD:renamed.txt")), sides);
	}

	/**
	 * Log on a row of the Files tab opens the log of that file from the selected commit, as git log
	 * COMMIT -- FILE lists it, from a commit before the file was deleted.
	 */
	@Test
	void logOfTheSelectedFileAtTheSelectedCommit(@TempDir File settings) throws Exception {
		commitARename();
		// HEAD no longer holds renamed.txt, so the log must start from the selected commit.
		GitTestSupport.git(root, "rm", "-q", "renamed.txt");
		GitTestSupport.git(root, "commit", "-qm", "delete");
		application = GitTestSupport.application(settings);
		// Row 0 is "delete" and row 1 is the rename.
		LogFrame frame = selectFileRow(application, 1, "renamed.txt");
		LogFrame fileLog = openFileLog(application, frame);
		String rename = GitTestSupport.git(root, "rev-parse", "--short=7", "HEAD~1").trim();
		// The temporary folder's name changes on every run, so it is replaced by "root".
		assertEquals("root - Log for renamed.txt@" + rename, fileLog.getShell().getText().replace(root.getName(), "root"));
		Table graph = GitTestSupport.table(fileLog.getShell(), "Message", "Date", "Author");
		// git log HEAD~1 -- renamed.txt lists the rename alone.
		GitTestSupport.until(() -> graph.getItemCount() == 1);
	}

	/** Log on the selected Files row, as the Files tab's menu runs it: the file's log window. */
	private static LogFrame openFileLog(AppController application, LogFrame frame) throws Exception {
		frame.actions.getActions().getAction(Strings.LOG).run();
		GitTestSupport.until(() -> application.getWorkbench().getFrameManager().getFrames().size() == 2);
		GitTestSupport.settle();
		LogFrame fileLog = null;
		for (Object other : application.getWorkbench().getFrameManager().getFrames()) {
			// Takes the frame that is not the first window, cast as a log window.
			fileLog = other != frame ? (LogFrame) other : fileLog;
		}
		return fileLog;
	}

	/**
	 * A file's log shows each commit's own changes, against the commit's own parent, as git show
	 * --name-status does: the rename of renamed.txt, not every file of the repository as Added.
	 */
	@Test
	void fileLogShowsTheFilesOfTheCommitAgainstItsOwnParent(@TempDir File settings) throws Exception {
		commitARename();
		application = GitTestSupport.application(settings);
		LogFrame frame = selectFileRow(application, 0, "renamed.txt");
		LogFrame fileLog = openFileLog(application, frame);
		Table files = GitTestSupport.table(fileLog.getShell(), "Name", "Modification");
		GitTestSupport.until(() -> files.getItemCount() > 0);
		GitTestSupport.settle();
		assertEquals(Arrays.asList("renamed.txt Renamed"), Arrays.asList(files.getItem(0).getText(0) + " " + files.getItem(0).getText(1)));
		// The details name the commit's own parent, which changed no renamed.txt and is no row of the log.
		List<Control> details = GitTestSupport.controls(fileLog.getShell());
		for (int i = 0; i < details.size(); i++) {
			if (details.get(i) instanceof Label && ((Label) details.get(i)).getText().equals("Parents:")) {
				assertEquals(GitTestSupport.git(root, "rev-parse", "--short=7", "HEAD~1").trim(), ((StyledText) details.get(i + 1)).getText());
			}
		}
	}

	/** Refresh reads the log again and keeps the selected commit selected, also when a new commit came. */
	@Test
	void refreshKeepsTheSelectedCommit(@TempDir File settings) throws Exception {
		commitThrice("one\n", "two\n", "three\n");
		application = GitTestSupport.application(settings);
		LogFrame frame = selectFileRow(application, 1, "a.txt");
		// An empty commit, so the graph grows to four rows while "second" stays selected.
		GitTestSupport.git(root, "commit", "-q", "--allow-empty", "-m", "fourth");
		assertEquals("second", refreshedSelection(frame, 4));
		// A selected commit that is gone selects the commit the window opened with.
		frame.graphModel.selectNode((CommitNode) frame.graphModel.getNodes().get(0));
		GitTestSupport.git(root, "reset", "-q", "--hard", "HEAD~1");
		// "third" was HEAD when the window opened.
		assertEquals("third", refreshedSelection(frame, 3));
	}

	/** Refresh, as the window's toolbar runs it, until the graph lists the commits: the selected one's subject. */
	private String refreshedSelection(LogFrame frame, int commits) throws Exception {
		// A reload that the window's watcher started on the change outside ends first.
		GitTestSupport.settle(application);
		frame.actions.getActions().getAction(Strings.REFRESH).run();
		Table graph = GitTestSupport.table(frame.getShell(), "Message", "Date", "Author");
		GitTestSupport.until(() -> graph.getItemCount() == commits);
		GitTestSupport.settle();
		return ((CommitNode) frame.graphModel.getSelectedRef()).getSubject();
	}

	/** The Changes tab, clicked, still shows the diff of the selected Files row. */
	@Test
	void changesTabShowsTheDiffOfTheSelectedRowWhenClicked(@TempDir File settings) throws Exception {
		commitThrice("one\n", "two\n", "three\n");
		application = GitTestSupport.application(settings);
		LogFrame frame = selectFileRow(application, 1, "a.txt");
		StyledText[] changes = new StyledText[1];
		GitTestSupport.until(() -> {
			for (Control control : GitTestSupport.controls(frame.getShell())) {
				// The Changes panel's text starts with "commit", as describe writes it.
				if (control instanceof StyledText && ((StyledText) control).getText().startsWith("commit ")) {
					changes[0] = (StyledText) control;
				}
			}
			return changes[0] != null;
		});
		// FocusIn stands in for the click on the Changes tab.
		changes[0].notifyListeners(SWT.FocusIn, new Event());
		GitTestSupport.settle();
		// "second" changed the line "one" to "two".
		assertTrue(changes[0].getText().contains("-one\n+two\n"), changes[0].getText());
	}

	/** A newly opened log window's Changes tab shows the diff of its selected Files row, without a click. */
	@Test
	void newlyOpenedLogWindowShowsTheDiffOfItsSelectedFileRow(@TempDir File settings) throws Exception {
		commitThrice("one\n", "two\n", "three\n");
		application = GitTestSupport.application(settings);
		Thread log = new Thread(() -> application.getMainViewRefresher().openHistory(root.getPath(), ViewMode.log, ProgressReporter.NULL));
		log.start();
		GitTestSupport.until(() -> !log.isAlive() && !application.getWorkbench().getFrameManager().getFrames().isEmpty());
		LogFrame frame = (LogFrame) application.getWorkbench().getFrameManager().getFrames().iterator().next();
		// The new window's selected row is "third", which changed "two" to "three".
		GitTestSupport.until(() -> GitTestSupport.controls(frame.getShell()).stream()
				.anyMatch(control -> control instanceof StyledText && ((StyledText) control).getText().contains("-two\n+three\n")));
	}
}
