package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.util.FileUtils;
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
	private final List ids = new ArrayList();

	@BeforeEach
	void createRepository() throws Exception {
		git = Git.init().setDirectory(root).call();
		StoredConfig config = git.getRepository().getConfig();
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
		run(new JoinOperation(stub(ProjectContext.class), id(2), id(1), "one and two", editor()));
		assertEquals("[three, one and two, base]", messages());
		assertEquals("two\n", read("c.txt"));
	}

	@Test
	void reorderOfADroppedCommitRunsOnTheOperationExecutorOfTheWindow() throws Exception {
		// The window's runner runs its operations with its own requests (here the test's).
		TaskExecutor executor = new TaskExecutor() {
			@Override
			public void runOperation(Operation operation, ProgressSpec progress, SessionProvider sessions, Context3 refresher,
			                         Context context) {
				try {
					UnpushedCommitsJoinReorderTest.this.run(operation);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		};
		TaskRunner window = new TaskRunner(executor, stub(SessionProvider.class), stub(Context3.class), stub(Context.class));
		HistoryEditor editor = new HistoryEditor(new TrackingStateCache(), stub(SettingsProvider.class),
				new TaskScheduler(window.getOperationExecutor()), stub(RepositoryStore.class));
		// "one" dropped above "three", as ReorderItem.moveCommit hands a drop on to the editor.
		editor.scheduleEdit(stub(ProjectContext.class), id(1), id(3), true, context -> {
		});
		assertEquals("[one, three, two, base]", messages());
	}

	@Test
	void pushableCommitsListsTheCommitsNoRemoteTrackingBranchHoldsNewestFirst() throws Exception {
		RefUpdate update = git.getRepository().updateRef("refs/remotes/origin/master");
		update.setNewObjectId((RevCommit) ids.get(1));
		update.update();
		HistoryEditor editor = editor();
		Repository2 repository = Repository2.open(root, null);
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

	private void run(Operation operation) throws Exception {
		operation.execute((Session) project -> request, new Target(Options.get(GitRepositoryCommandsTest.gitExecutable()),
				stub(MessageListener.class), VfsPath.ROOT), stub(Context3.class), ProgressReporter.NULL, Cancellable.NONE);
	}

	private HistoryEditor editor() {
		return new HistoryEditor(new TrackingStateCache(), stub(SettingsProvider.class), new TaskScheduler(stub(ProcessListener.class)),
				stub(RepositoryStore.class));
	}

	private CommitId id(int index) {
		return CommitIds.of((RevCommit) ids.get(index));
	}

	private String messages() throws Exception {
		List messages = new ArrayList();
		for (RevCommit commit : git.log().call()) {
			messages.add(commit.getFullMessage().trim());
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
