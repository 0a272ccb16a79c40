package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The log window's jobs on a file of a commit: Save As writes the file as the commit holds it,
 * Blame shows who last changed each of its lines there.
 */
class LogWindowFileRevisionJobsTest {

	@TempDir
	File root;

	/** Where Save As writes, outside the working tree. */
	@TempDir
	File saved;

	/** A repository whose a.txt holds the three texts in its commits "first", "second" and "third". */
	private void commitThrice(String... texts) throws Exception {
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
		CommitId second = CommitIds.parse(GitTestSupport.git(root, "rev-parse", "HEAD~1").trim());
		CommitId first = CommitIds.parse(GitTestSupport.git(root, "rev-parse", "HEAD~2").trim());

		// The file list of the second commit, and its row as the log window's selection holds it.
		CacheDir project = new CacheDir(root);
		List<? extends ChangeNode2> rows = new CommitFilesInput(Collections.singletonList(first), Collections.emptyList(), second)
				.loadItems(project, new RepositoryCacheImpl());
		ChangeNode2 row = rows.get(0);
		CommitData selected = new CommitData(row.getEntry(), row.getId(), row.getTargetId(), row.getParents(), row.getDetails(), row.getRoot());

		File target = new File(saved, "a.txt");
		LogRequest[] opened = new LogRequest[1];
		FileOptions requests = repository -> opened[0] = GitRepositoryCommandsTest.openRequest(root);
		assertNull(new CheckOutToFileTask(selected, target, project, requests, GitTestSupport.nothing(ShellProvider.class))
				.execute(ProgressReporter.NULL, Cancellable.NONE));
		assertEquals("two\n", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
		assertEquals("", GitTestSupport.git(root, "status", "--porcelain"));
	}

	/**
	 * Blame in the Files tab's menu of the log window shows who last changed each line of the
	 * selected file as the selected commit holds it, as git blame COMMIT -- FILE does.
	 */
	@Test
	void blameOfTheSelectedFileAtTheSelectedCommit(@TempDir File settings) throws Exception {
		commitThrice("one\ntwo\n", "one\nchanged\nthree\n", "new\n");

		AppController application = GitTestSupport.application(settings);
		Thread log = new Thread(() -> application.getMainViewRefresher().openHistory(root.getPath(), ViewMode.log, ProgressReporter.NULL));
		log.start();
		GitTestSupport.until(() -> !log.isAlive());
		GitTestSupport.until(() -> !application.getWorkbench().getFrameManager().getFrames().isEmpty());
		LogFrame frame = (LogFrame) application.getWorkbench().getFrameManager().getFrames().iterator().next();
		GitTestSupport.settle();
		// The second commit selected in the graph, then its file in the Files tab.
		Table graph = GitTestSupport.table(frame.getShell(), "Message", "Date", "Author");
		graph.setSelection(1);
		Event select = new Event();
		select.item = graph.getItem(1);
		graph.notifyListeners(SWT.Selection, select);
		// The Files tab loads the files of the selected commit.
		GitTestSupport.settle();

		Table files = GitTestSupport.table(frame.getShell(), "Name", "Modification");
		GitTestSupport.until(() -> files.getItemCount() == 1 && files.getItem(0).getText(1).equals("Modified"));
		files.setSelection(0);
		files.notifyListeners(SWT.FocusIn, new Event());
		files.notifyListeners(SWT.Selection, new Event());
		// Blame, as the Files tab's menu offers it.
		Menu menu = frame.actions.createContextMenu(frame.getShell());
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (item.getText().replace("&", "").equals("Blame")) {
				item.notifyListeners(SWT.Selection, new Event());
			}
		}

		String second = GitTestSupport.git(root, "rev-parse", "--short=7", "HEAD~1").trim();
		Table[] blame = new Table[1];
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
			shown.append(row.getText(0)).append(' ').append(row.getText(4)).append('\n');
		}
		// git blame -s -l: the commit, with ^ before a boundary one, the line's number and the line.
		StringBuilder blamed = new StringBuilder();
		for (String line : GitTestSupport.git(root, "blame", "-s", "-l", second, "--", "a.txt").split("\n")) {
			blamed.append(line.replace("^", "").substring(0, 7)).append(line.substring(line.indexOf(") ") + 1)).append('\n');
		}
		assertEquals(blamed.toString(), shown.toString());
		blame[0].getShell().close();
		frame.closeAll(true);
		application.getFileMonitor().shutdown();
	}
}
