package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs of the windows and text views: the Welcome page's buttons, column widths of a table that
 * fit its files in a new project and stay, bold and italic runs of styled text, the close
 * reminder on the Git window's own close button and the Hg window's tool bar.
 */
class WindowsAndTextViewsJobsTest {

	@TempDir
	File root;

	private Shell shell;

	@BeforeEach
	void openShell() {
		GitTestSupport.settings(new File(root, "first"));
		shell = new Shell(Display.getCurrent());
	}

	@AfterEach
	void closeShell() {
		// Disposing the shell also disposes the widgets the test built in it.
		shell.dispose();
	}

	/** Clone Repository... and Open Repository... of the Welcome page are push buttons that choose the job. */
	@Test
	void welcomePageOffersCloneAndOpenAsPushButtons() {
		for (String label : new String[] {"Clone Repository...", "Open Repository..."}) {
			// The page is built anew for each label, so a choice from the first pass cannot carry
			// into the second.
			WelcomePage page = new WelcomePage(new ProjectList(null), GitTestSupport.settings(root).getPreferences(), new Context() {
				public Shell getParentShell() {
					return shell;
				}

				// Stands in for showing the dialog: the button is pressed while the dialog is up,
				// so the page returns without anyone clicking.
				public void show(PageHandle dialog) {
					Button button = button(dialog.getShell(), label);
					assertTrue((button.getStyle() & SWT.PUSH) != 0, label);
					button.notifyListeners(SWT.Selection, new Event());
				}
			});
			assertTrue(page.isOk());
			// Exactly one of the two choices is set, and it is the one pressed.
			assertEquals(label.startsWith("Clone"), page.isCloneChosen());
			assertEquals(label.startsWith("Open"), page.isOpenChosen());
		}
	}

	/**
	 * A width the user drags in the header of a table whose layout was restored stays through a
	 * refresh, an empty list and the layout's next restore.
	 */
	@Test
	void draggedColumnWidthStaysAfterRefreshEmptyListAndRestart() {
		ColumnSettings layout = new ColumnSettings();
		ColumnTable table = filesTable(layout);
		List rows = Arrays.asList("a.txt", "deep/path/of/b.txt");
		table.setRows(rows);
		// Setting the width stands in for the user dragging the column's header.
		table.viewer.getTable().getColumn(0).setWidth(300);
		table.setRows(new ArrayList(rows), true, false);
		assertEquals(300, table.viewer.getTable().getColumn(0).getWidth());
		table.setRows(Collections.emptyList());
		assertEquals(300, table.viewer.getTable().getColumn(0).getWidth());
		// Saved after the empty list, so the saved width shows that the empty list did not reset
		// it.
		table.saveColumnLayout(layout);

		// A second table restored from the same layout stands for the next start of the program.
		ColumnTable restarted = filesTable(layout);
		restarted.setRows(rows);
		assertEquals(300, restarted.viewer.getTable().getColumn(0).getWidth());
	}

	/** In a new project the Files table's columns fit the files the first time they show. */
	@Test
	void filesTableColumnsFitTheFilesInANewProject() throws Exception {
		File work = new File(root, "a/long/path/to/the/working/tree");
		work.mkdirs();
		GitTestSupport.git(work, "init", "-q");
		// One untracked file gives the Files table exactly one row to measure.
		Files.write(new File(work, "untracked.txt").toPath(), "x\n".getBytes(StandardCharsets.UTF_8));
		AppController application = GitTestSupport.application(root);
		RepositoryWindow window = open(application, work);
		Table files = GitTestSupport.table(window.getShell(), "Name", "Path", "Status", "Working Tree State");
		// The table fills after the window shows, so the test waits for the row.
		GitTestSupport.until(() -> files.getItemCount() == 1);
		// The GC measures in the table's own font; every cell's text must fit its column.
		GC gc = new GC(files);
		for (int column = 0; column <= 3; column++) {
			String text = files.getItem(0).getText(column);
			assertTrue(files.getColumn(column).getWidth() >= gc.textExtent(text).x, text);
		}
		gc.dispose();
		GitTestSupport.settle();
		assertTrue(window.closeAll(true));
		// Stops the file monitor the application started, so nothing keeps watching the temporary
		// folder.
		application.getFileMonitor().shutdown();
	}

	private ColumnTable filesTable(ColumnSettings layout) {
		ColumnTable table = new ColumnTable(true, shell);
		table.addColumn(new ComparingProvider("Path") {
			public String getTextOrNull(Object entry) {
				return String.valueOf(entry);
			}
		}, true);
		// As the Files tables whose saved layout the window restores.
		table.setAutoPack(false);
		table.create();
		table.restoreColumnLayout(layout);
		return table;
	}

	/** A bold run of styled text shows bold, an italic one italic, an underlined one underlined. */
	@Test
	void boldItalicAndUnderlinedRunsKeepTheirStyle() {
		StyledTextBuilder text = new StyledTextBuilder();
		text.appendBold("3 modified files");
		text.appendItalic(" not displayed");
		text.setUnderline(true);
		text.append("link");
		StyleRange[] ranges = text.getStyleRanges(shell);
		// The ranges come in the order the runs were appended; the third is "link".
		assertEquals(SWT.BOLD, ranges[0].fontStyle);
		assertEquals(SWT.ITALIC, ranges[1].fontStyle);
		assertTrue(ranges[2].underline && !ranges[2].strikeout);
	}

	/**
	 * Closing the Git window by its own close button with pushable commits asks first: Cancel keeps
	 * the window open, Close closes it.
	 */
	@Test
	void closingTheGitWindowByItsCloseButtonRemindsOfPushableCommits() throws Exception {
		File remote = new File(root, "remote.git");
		File work = new File(root, "work");
		GitTestSupport.git(root, "init", "-q", "--bare", remote.getPath());
		GitTestSupport.git(root, "clone", "-q", remote.getPath(), work.getPath());
		// The first commit is pushed and the second is not, so exactly one commit is pushable.
		GitTestSupport.git(work, "commit", "-q", "--allow-empty", "-m", "first");
		GitTestSupport.git(work, "push", "-q", "origin", "HEAD");
		GitTestSupport.git(work, "commit", "-q", "--allow-empty", "-m", "pushable");
		AppController application = GitTestSupport.application(root);
		RepositoryWindow window = open(application, work);
		GitTestSupport.until(() -> {
			Table pushable = GitTestSupport.table(window.getShell(), "Date", "Message");
			return pushable != null && pushable.getItemCount() == 1;
		});
		GitTestSupport.settle();

		// The answer is queued before close(), since close() asks and waits for the reminder
		// before returning.
		press("Close Project", "Cancel");
		window.getShell().close();
		assertFalse(window.getShell().isDisposed());
		press("Close Project", "Close");
		window.getShell().close();
		assertTrue(window.getShell().isDisposed());
		application.getFileMonitor().shutdown();
	}

	/** The Hg window's tool bar offers its Merge beside Log. */
	@Test
	void hgWindowToolBarShowsItsActions() throws Exception {
		File work = new File(root, "hg");
		work.mkdirs();
		// Needs hg on the PATH.
		Process init = new ProcessBuilder("hg", "init").directory(work).start();
		assertEquals(0, init.waitFor());
		AppController application = GitTestSupport.application(root);
		RepositoryWindow window = open(application, work);
		List<String> items = new ArrayList<String>();
		for (ToolItem item : window.toolBar.getItems()) {
			// Trimmed so labels that carry padding spaces still match.
			items.add(item.getText().trim());
		}
		assertTrue(items.containsAll(Arrays.asList("Merge...", "Log")), items.toString());
		GitTestSupport.settle();
		assertTrue(window.closeAll(true));
		application.getFileMonitor().shutdown();
	}

	/** The project of the working tree in a window of the program, once it shows. */
	private static RepositoryWindow open(AppController application, File workingTree) throws Exception {
		RepositoryOpener opener = application.getMainViewRefresher();
		CloneHolder project = opener.load(workingTree);
		application.getSettingsManager().getProjects().add(project);
		opener.openProject(project);
		// An array, so the lambda can hand the window out.
		RepositoryWindow[] window = new RepositoryWindow[1];
		GitTestSupport.until(() -> {
			// Each frame overwrites the last, so with one project open the one window is kept.
			for (Object frame : application.getWorkbench().getFrameManager().getFrames()) {
				window[0] = (RepositoryWindow) frame;
			}
			return window[0] != null && window[0].getShell().isVisible();
		});
		return window[0];
	}

	/** Presses the button so labelled in the next dialog of that title, once it shows. */
	private static void press(String title, String label) {
		// Polls: while no visible dialog has the title, the runnable queues itself again, and it
		// never stops if none ever shows.
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				for (Shell dialog : Display.getCurrent().getShells()) {
					if (dialog.isVisible() && dialog.getText().equals(title)) {
						button(dialog, label).notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				Display.getCurrent().asyncExec(this);
			}
		});
	}

	/** The button so labelled in the composite or below it, or null. */
	private static Button button(Composite parent, String label) {
		for (Control child : parent.getChildren()) {
			// "&" marks a mnemonic letter in SWT labels, so it is dropped before comparing; the
			// search is depth first and the first match wins.
			Button found = child instanceof Button && ((Button) child).getText().replace("&", "").equals(label) ? (Button) child
					: child instanceof Composite ? button((Composite) child, label) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
