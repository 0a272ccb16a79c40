package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.util.FileUtils;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Join and Reorder of the unpushed commits: the Pushable Commits list and the history operations
 * that the actions run on its rows, on a repository with the commits "base", "one", "two", "three".
 */
class UnpushedCommitsJoinReorderTest {

	@TempDir
	File root;

	private Git git;
	private LogRequest request;
	/**
	 * The commits in the order made: 0 "base", 1 "one", 2 "two", 3 "three".
	 */
	private final List ids = new ArrayList();

	@BeforeEach
	void createRepository() throws Exception {
		git = Git.init().setDirectory(root).call();
		StoredConfig config = git.getRepository().getConfig();
		// A name and email in the repository's own config keep the commits independent of the
		// machine's user settings.
		config.setString("user", null, "name", "Tester");
		config.setString("user", null, "email", "tester@example.org");
		config.save();
		commit("a.txt", "base\n", "base");
		commit("b.txt", "one\n", "one");
		commit("c.txt", "two\n", "two");
		commit("d.txt", "three\n", "three");
		request = GitRepositoryCommandsTest.openRequest(root);
	}

	@AfterEach
	void closeRepository() {
		request.close();
		git.getRepository().close();
	}

	@Test
	void joinSquashesTwoUnpushedCommitsIntoOneWithTheGivenMessage() throws Exception {
		// Joins "two" (id 2) with "one" (id 1); the joined commit keeps the content of both, c.txt
		// included.
		run(new JoinOperation(stub(ProjectContext.class), id(2), id(1), "one and two", GitTestSupport.editor()));
		// The log lists newest first, so "three" now stands above the joined commit.
		assertEquals("[three, one and two, base]", messages());
		assertEquals("two\n", read("c.txt"));
	}

	/**
	 * A row of the Pushable Commits panel of the Git window dropped onto another is moved there by
	 * the window's Reorder action, whose history editor runs on the operation executor of the window.
	 */
	@Test
	void reorderOfADroppedCommitRunsOnTheOperationExecutorOfTheWindow(@TempDir File settings) throws Exception {
		AppController application = GitTestSupport.application(settings);
		// No reminder of the pushable commits at Close, as after its "Don't remind again".
		application.getSettingsManager().getPreferences().getFileTree().setEnabled(false);
		RepositoryOpener opener = application.getMainViewRefresher();
		opener.openProject(opener.load(root));
		ParentFrame window = (ParentFrame) application.getWorkbench().getFrameManager().getFrames().iterator().next();
		Table[] shown = new Table[1];
		// Without a remote-tracking branch all four commits are unpushed and get a row.
		GitTestSupport.until(() -> (shown[0] = GitTestSupport.table(window.getShell(), "Date", "Message")) != null && shown[0].getItemCount() == 4);

		// "one" (the third row) dragged onto "three" (the first): above it.
		Table table = shown[0];
		// DNDEvent has no public constructor, so it is made by reflection.
		Event drop = (Event) newInstance("org.eclipse.swt.dnd.DNDEvent");
		// Drop events go to the DropTarget stored in the table's data, not to the table.
		drop.widget = (Widget) table.getData(DND.DROP_TARGET_KEY);
		drop.item = table.getItem(0);
		Rectangle bounds = table.getItem(0).getBounds();
		// Drop events carry display coordinates; the middle of the first row makes the drop land
		// on "three".
		Point at = table.toDisplay(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
		drop.x = at.x;
		drop.y = at.y;
		drop.detail = DND.DROP_MOVE;
		// The dragged row is named by its index: 2 is "one".
		drop.data = "2";
		// DragEnter comes first, as in a real drag, before the Drop.
		drop.widget.notifyListeners(DND.DragEnter, drop);
		drop.widget.notifyListeners(DND.Drop, drop);
		// The reorder runs on the window's executor, so the test polls until the history changes.
		GitTestSupport.until(() -> messages().equals("[one, three, two, base]"));
		GitTestSupport.settle();
		window.closeAll(true);
		// The file monitor is stopped so its work does not outlive the test.
		application.getFileMonitor().shutdown();
	}

	/**
	 * Edit Commit Message (Shift+F2) on a row of the Pushable Commits panel: its dialog starts with
	 * the commit's whole message, and Change recommits the commit with the edited one.
	 */
	@Test
	void editCommitMessageStartsWithTheMessageAndSavesTheEditedOne(@TempDir File settings) throws Exception {
		// A body below the subject shows whether the dialog offers the whole message.
		git.commit().setAmend(true).setMessage("three\n\nwith a body\n").call();
		AppController application = GitTestSupport.application(settings);
		application.getSettingsManager().getPreferences().getFileTree().setEnabled(false);
		RepositoryWindow window = GitTestSupport.openWindow(application, root);
		Table[] shown = new Table[1];
		GitTestSupport.until(() -> (shown[0] = GitTestSupport.table(window.getShell(), "Date", "Message")) != null && shown[0].getItemCount() == 4);
		shown[0].setSelection(0);
		shown[0].notifyListeners(SWT.FocusIn, new Event());
		// Focus and selection make this row the target of the panel's actions, so Edit Commit
		// Message becomes enabled.
		shown[0].notifyListeners(SWT.Selection, new Event());
		UiAction edit = window.getActiveView().getActionRegistry().findAction(Strings.EDIT_COMMIT_MESSAGE);
		GitTestSupport.until(edit::isEnabled);

		String[] offered = new String[1];
		// The answer is registered before run, as the dialog opens while the action runs.
		GitTestSupport.answerNextDialog(dialog -> {
			Text message = (Text) GitTestSupport.controls(dialog.getShell()).stream().filter(Text.class::isInstance).findFirst().get();
			offered[0] = message.getText();
			message.setText("three, reworded\n\nwith a body\n");
			GitTestSupport.controls(dialog.getShell()).stream().filter(c -> c instanceof Button && "Change".equals(((Button) c).getText()))
					.findFirst().get().notifyListeners(SWT.Selection, new Event());
		});
		edit.run();
		assertEquals("three\n\nwith a body\n", offered[0]);
		// messages() trims each message, so the edited message's trailing newline does not appear
		// here.
		GitTestSupport.until(() -> messages().equals("[three, reworded\n\nwith a body, two, one, base]"));
		GitTestSupport.settle();
		window.closeAll(true);
		application.getFileMonitor().shutdown();
	}

	/** Edit Last Commit Message: the edited subject, then a blank line and the commit's body. */
	@Test
	void editLastCommitMessageKeepsTheBodyBelowTheEditedSubject(@TempDir File settings) throws Exception {
		git.commit().setAmend(true).setMessage("three\n\nwith a body\n").call();
		AppController application = GitTestSupport.application(settings);
		application.getSettingsManager().getPreferences().getFileTree().setEnabled(false);
		RepositoryWindow window = GitTestSupport.openWindow(application, root);
		UiAction edit = window.getActiveView().getActionRegistry().findAction(Strings.EDIT_LAST_COMMIT_MESSAGE);
		GitTestSupport.until(edit::isEnabled);

		GitTestSupport.answerNextDialog(dialog -> {
			((Text) GitTestSupport.controls(dialog.getShell()).stream().filter(Text.class::isInstance).findFirst().get()).setText("three, reworded");
			GitTestSupport.controls(dialog.getShell()).stream().filter(c -> c instanceof Button && "OK".equals(((Button) c).getText()))
					.findFirst().get().notifyListeners(SWT.Selection, new Event());
		});
		edit.run();
		GitTestSupport.until(() -> messages().contains("reworded"));
		assertEquals("[three, reworded\n\nwith a body, two, one, base]", messages());
		GitTestSupport.settle();
		window.closeAll(true);
		application.getFileMonitor().shutdown();
	}

	@Test
	void pushableCommitsListsTheCommitsNoRemoteTrackingBranchHoldsNewestFirst() throws Exception {
		RefUpdate update = git.getRepository().updateRef("refs/remotes/origin/master");
		// With origin/master at "one", only "two" and "three" are unpushed.
		update.setNewObjectId((RevCommit) ids.get(1));
		update.update();
		HistoryEditor editor = GitTestSupport.editor();
		GitRepositorySnapshot repository = GitRepositorySnapshot.open(root, null);
		PendingCommitsPanel panel = new PendingCommitsPanel(editor, stub(SettingsProvider.class), () -> null);
		panel.show(repository);
		List rows = editor.getState().getAllBranches();
		assertEquals("[three, two]", summaries(rows));
		assertEquals(id(3), ((CommitTarget) rows.get(0)).getCommit());
		assertEquals(repository, ((CommitTarget) rows.get(1)).getProject());
		// A working tree whose repository was deleted lists nothing, and fails nowhere.
		git.getRepository().close();
		FileUtils.delete(new File(root, ".git"), FileUtils.RECURSIVE);
		panel.show(repository);
		assertEquals("[]", summaries(editor.getState().getAllBranches()));
		// The Branches panel's refresh (F5) hands on an empty list.
		List callbacks = new ArrayList();
		new BranchRefresher(repository, null, (project, index) -> GitRepositoryCommandsTest.openRequest(root), callbacks::add,
				stub(ResultHolder.class), true).execute(Cancellable.NONE);
		assertEquals(EmptyRefreshCallback.class, callbacks.get(0).getClass());
	}

	private String summaries(List rows) {
		List summaries = new ArrayList();
		for (Object row : rows) {
			summaries.add(((CommitView) row).getSummary());
		}
		return summaries.toString();
	}

	/** The drop events of SWT are of a class of its own, which it keeps to itself. */
	private static Object newInstance(String type) throws Exception {
		Constructor<?> constructor = Class.forName(type).getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	private void run(Operation operation) throws Exception {
		// Every project is given the same request on the test repository.
		operation.execute((Session) project -> request, new Target(Options.get(GitRepositoryCommandsTest.gitExecutable()),
				stub(MessageListener.class), VfsPath.ROOT), stub(OperationRefresher.class), ProgressReporter.NULL, Cancellable.NONE);
	}

	private CommitId id(int index) {
		return CommitIds.of((RevCommit) ids.get(index));
	}

	private String messages() {
		List messages = new ArrayList();
		try {
			for (RevCommit commit : git.log().call()) {
				// Messages are trimmed because commit messages end with a newline.
				messages.add(commit.getFullMessage().trim());
			}
		} catch (GitAPIException e) {
			throw new AssertionError(e);
		}
		return messages.toString();
	}

	private void commit(String path, String text, String message) throws Exception {
		Files.write(new File(root, path).toPath(), text.getBytes(StandardCharsets.UTF_8));
		git.add().addFilepattern(path).call();
		ids.add(git.commit().setMessage(message).call());
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(root, path).toPath()), StandardCharsets.UTF_8);
	}

	/** An implementation that answers the directory of the repository, or nothing. */
	@SuppressWarnings("unchecked")
	private <T> T stub(Class<T> type) {
		// Methods returning File answer the repository folder, boolean ones false, other
		// primitives 0, and all else null.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> {
			if (method.getReturnType() == File.class) {
				return root;
			}
			if (method.getReturnType() == boolean.class) {
				return false;
			}
			return method.getReturnType().isPrimitive() ? 0 : null;
		});
	}
}
