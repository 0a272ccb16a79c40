/*
 * Each test works on repositories rebuilt before it: a bare repository holding main, feature and
 * topic, pushed from a seed repository, and a clone of the bare one, where the operation under
 * test runs. The seed stands in for other users: a test commits there and pushes to the bare
 * repository to make remote changes the clone has not yet seen. Most tests run a command, task or
 * job directly through run() or execute() with the shared request and target, then check the
 * result with git itself. Some tests drive whole windows or dialogs instead, answering them
 * through Context objects whose show() finds controls with find() and button() and clicks them.
 * Every LogRequest comes from open(), which records it so close() can shut it after the test.
 */
package norterex;

import static norterex.GitTestSupport.git;
import static norterex.GitTestSupport.gitAllowFail;
import static norterex.GitTestSupport.nothing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.util.FS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The branch and remote jobs of the repository window, run through the commands, tasks and jobs
 * their actions start, on a clone of a bare repository holding main, feature and topic.
 */
class BranchAndRemoteJobsTest {

	/**
	 * Passed as the refresher to every operation the tests run; the outcomes are checked in the
	 * repositories with git, not through refreshes.
	 */
	private static final OperationRefresher NO_REFRESH = nothing(OperationRefresher.class);

	/**
	 * A fresh directory for each test, so no repository state carries over from one test to the
	 * next.
	 */
	@TempDir
	File temp;

	/**
	 * The shared remote: the clone's origin points here, and the seed pushes here.
	 */
	private File bare;
	private File seed;
	/**
	 * The working repository every operation acts on; fetchOnAnSvnCloneFetchesFromItsGitRemote
	 * replaces it, and project with it, for that one test.
	 */
	private File clone;
	private ProjectContext project;
	/**
	 * The request the direct operation tests pass to execute() and run(); it is also recorded in
	 * requests through open().
	 */
	private LogRequest request;
	/** Every request the test opened, closed after it. */
	private final List<LogRequest> requests = new ArrayList<LogRequest>();
	private Target target;

	/**
	 * The bare repository is created with main as its HEAD branch, so the clone checks out main.
	 * The single commit is made before branching, so main, feature and topic all start on the same
	 * commit.
	 */
	@BeforeEach
	void createRepositories() throws Exception {
		bare = new File(temp, "bare.git");
		seed = new File(temp, "seed");
		clone = new File(temp, "clone");
		git(temp, "init", "-q", "--bare", "-b", "main", bare.getPath());
		git(temp, "init", "-q", "-b", "main", seed.getPath());
		commit(seed, "a.txt", "first");
		git(seed, "branch", "feature");
		git(seed, "branch", "topic");
		git(seed, "push", "-q", bare.getPath(), "main", "feature", "topic");
		git(temp, "clone", "-q", bare.getPath(), clone.getPath());
		// The identity applies to commits that git itself makes in the clone, such as merges.
		// commit() passes its own identity on the command line, so the seed needs no
		// configuration.
		gitAllowFail(clone, "config", "user.name", "Tester");
		gitAllowFail(clone, "config", "user.email", "tester@example.org");
		project = new CacheDir(clone);
		request = open();
		// Built from the same git executable as open(), with the repository root as the path.
		target = new Target(Options.get(GitRepositoryCommandsTest.gitExecutable()), nothing(MessageListener.class), VfsPath.ROOT);
	}

	@AfterEach
	void close() {
		// Includes the requests that session callbacks opened through open() during the test, not
		// only the one from createRepositories.
		for (LogRequest opened : requests) {
			opened.close();
		}
	}

	@Test
	void switchAndFastForwardMovesTheLocalBranchToItsUpstream() throws Exception {
		// The local topic starts at the shared first commit and tracks origin/topic.
		git(clone, "branch", "--track", "topic", "origin/topic");
		git(seed, "checkout", "-q", "topic");
		String tip = commit(seed, "t.txt", "topic two");
		// The bare topic is now one commit ahead, and the clone has not fetched it. For the local
		// branch to reach tip, the command must get the commit from the remote and move the branch
		// forward.
		git(seed, "push", "-q", bare.getPath(), "topic");

		run(new SwitchBranchCommand(project, NodeCacheView.localBranch("topic"), null, true, false, false, false, null));

		assertEquals("topic", git(clone, "rev-parse", "--abbrev-ref", "HEAD"));
		assertEquals(tip, git(clone, "rev-parse", "topic"));
	}

	@Test
	void switchThatKeepsLocalChangesMergesThemIntoTheBranch() throws Exception {
		commit(clone, "a.txt", "1\n2\n3\n");
		git(clone, "checkout", "-q", "-b", "topic");
		commit(clone, "a.txt", "1\n2\nthree\n");
		git(clone, "checkout", "-q", "main");
		// An uncommitted change to a file that also differs between main and topic. A plain git
		// checkout refuses this case, so the expected "one\n2\nthree\n" can only come from merging
		// the local change into topic's version.
		Files.write(new File(clone, "a.txt").toPath(), "one\n2\n3\n".getBytes(StandardCharsets.UTF_8));

		run(new SwitchBranchCommand(project, NodeCacheView.localBranch("topic"), null, false, false, false, true, null));

		assertEquals("topic", git(clone, "rev-parse", "--abbrev-ref", "HEAD"));
		assertEquals("one\n2\nthree\n", new String(Files.readAllBytes(new File(clone, "a.txt").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	void checkOutOfARemoteBranchCreatesTheLocalBranchTrackingIt() throws Exception {
		// The remote branch is the one to check out; the second argument gives the local branch to
		// create for it.
		run(new SwitchBranchCommand(project, NodeCacheView.ofRemote("origin", "feature"), NodeCacheView.localBranch("feature"),
				false, false, false, false, null));

		assertEquals("feature", git(clone, "rev-parse", "--abbrev-ref", "HEAD"));
		// feature@{upstream} resolves the new branch's configured upstream, so this checks the
		// tracking setup and not only the checkout.
		assertEquals("origin/feature", git(clone, "rev-parse", "--abbrev-ref", "feature@{upstream}"));
	}

	@Test
	void deleteRemotelyRemovesTheBranchFromTheRemoteEvenWithALocalBranchOfItsName() throws Exception {
		git(clone, "branch", "--track", "topic", "origin/topic");

		run(new DeleteRemoteBranchesTask(project, Collections.singletonList(NodeCacheView.ofRemote("origin", "topic"))));

		// for-each-ref lists refs sorted by refname, so feature comes before main, and topic is
		// gone only from the bare repository.
		assertEquals("feature\nmain", git(bare, "for-each-ref", "--format=%(refname:short)", "refs/heads"));
		// The local branch stays and keeps its upstream, as git does, so a later push can recreate it.
		assertEquals(NodeCacheView.ofRemote("origin", "topic"), CommitRefs.of(request.getRepository(), null).getEntryFor(NodeCacheView.localBranch("topic")).getTrackedBranch());
	}

	@Test
	void addTagWithAnExistingNameIsRecognizedAndMovesTheTagWhenOverwritten() throws Exception {
		// A tag on the first commit; the next commit moves HEAD past it.
		git(clone, "tag", "v1");
		String next = commit(clone, "b.txt", "second");
		CommitRefs refs = CommitRefs.of(request.getRepository(), null);
		List<NodeCacheView> names = new ArrayList<NodeCacheView>();
		for (GitRef entry : refs.getEntries()) {
			names.add(entry.getNode());
		}
		// The checker gets every ref name of the clone. isRemoteName reports v1, already taken by
		// the tag, and not main, the branch passed as the second argument.
		BranchNameChecker checker = BranchNameRules.forList(names, NodeCacheView.localBranch("main"));
		assertTrue(checker.isRemoteName("v1"));
		assertFalse(checker.isRemoteName("main"));

		run(new AddTagCommand(project, "v1", null, true, null, null));

		// v1^{commit} peels the tag to its commit, so the check works whether the tag is
		// lightweight or annotated.
		assertEquals(next, git(clone, "rev-parse", "v1^{commit}"));
	}

	@Test
	void setTrackedBranchWritesRemoteAndMerge() throws Exception {
		git(clone, "branch", "solo");

		run(new SetTrackingBranchCommand(project, NodeCacheView.localBranch("solo"), NodeCacheView.ofRemote("origin", "feature")));

		assertEquals("origin", gitAllowFail(clone, "config", "branch.solo.remote"));
		assertEquals("refs/heads/feature", gitAllowFail(clone, "config", "branch.solo.merge"));
	}

	@Test
	void synchronizePushesTheLocalCommitsThenPulls() throws Exception {
		// A commit on the clone's main that origin does not have yet.
		String local = commit(clone, "c.txt", "local");
		GitRepositorySnapshot repository = GitRepositorySnapshot.open(clone, null);
		RemoteUrlEntry origin = null;
		// Keeps the remote named origin among all remotes; if none matched, origin would stay
		// null.
		for (Object remote : RebaseUtils.getRemotes(repository)) {
			origin = "origin".equals(((RemoteUrlEntry) remote).getRemoteName()) ? (RemoteUrlEntry) remote : origin;
		}
		Map pairs = Collections.singletonMap(project,
				new TrackingBranchPair(origin, NodeCacheView.localBranch("main"), NodeCacheView.ofRemote("origin", "main")));

		// The session callback opens a new request each time, recorded for close().
		new PushSyncJob(pairs, proxy(ResultHandler.class), proxy(SvnCloneManager.class))
				.execute((Session) p -> open(), target, NO_REFRESH, Progress.NONE, Cancellable.NONE);

		assertEquals(local, git(bare, "rev-parse", "main"));
		// The clone's origin/main also points at the local commit, so the remote-tracking ref was
		// updated after the push.
		assertEquals(local, git(clone, "rev-parse", "origin/main"));
	}

	/**
	 * The window's Synchronize with an ssh:// remote (git's url.insteadOf leads it to the bare
	 * repository): the plan takes the Git remote whatever its URL, and the local commit is pushed.
	 */
	@Test
	void synchronizeOfTheWindowWithAnSshRemotePushesTheLocalCommit(@TempDir File settings) throws Exception {
		// The ssh URL is never reached over the network: url.insteadOf rewrites it to the bare
		// repository's path whenever git uses it.
		git(clone, "remote", "set-url", "origin", "ssh://git@example.org:2222/bare.git");
		git(clone, "config", "url." + bare.getPath() + ".insteadOf", "ssh://git@example.org:2222/bare.git");
		git(clone, "config", "branch.autosetuprebase", "always");
		String local = commit(clone, "s.txt", "sync me");
		AppController application = GitTestSupport.application(settings);
		application.getSettingsManager().getPreferences().getFileTree().setEnabled(false);
		RepositoryWindow window = GitTestSupport.openWindow(application, clone);
		UiAction sync = window.getActiveView().getActionRegistry().getAction(Strings.SYNCHRONIZE);
		// The window loads the repository in the background, so Synchronize becomes enabled only
		// later.
		GitTestSupport.until(sync::isEnabled);
		sync.run();
		// Lets the jobs started by the action finish before the window is closed and the result
		// checked.
		GitTestSupport.settle();
		window.closeAll(true);
		application.getFileMonitor().shutdown();

		assertEquals(local, git(bare, "rev-parse", "main"));
	}

	@Test
	void pullWithMergeOfAConflictingRemoteChangeSaysTheMergeFailedWithConflicts() throws Exception {
		// The seed and the clone each replace the whole content of a.txt, so the two changes to
		// the file must conflict.
		commit(seed, "a.txt", "remote");
		git(seed, "push", "-q", bare.getPath(), "main");
		commit(clone, "a.txt", "local");
		RemoteInfo origin = (RemoteInfo) GitRepositorySnapshot.open(clone, null).getRemoteInfo().getRemotes().get(0);
		// The first flag makes this a pull rather than a plain fetch, and Boolean.FALSE chooses
		// merging over rebasing.
		FetchJob pull = new FetchJob(Collections.singletonMap(project, RemoteRepository.of(origin, Collections.emptyList())), true, Boolean.FALSE,
				false, false, proxy(SubmoduleOptions.class), proxy(SvnCloneManager.class), false);

		OperationException failure = assertThrows(OperationException.class, () -> pull.execute(new TargetRepository(project, VfsPath.ROOT),
				request, target, NO_REFRESH, ProgressReporter.NULL, Cancellable.NONE));

		assertEquals("Merging the remote changes failed with conflicts.", failure.getMessage());
		// UU marks a path that both sides changed and that is left unmerged.
		assertEquals("UU a.txt", git(clone, "status", "--porcelain"));
	}

	@Test
	void renameAndDeleteRemoteActOnTheNamedRemote() throws Exception {
		git(clone, "remote", "add", "mirror", bare.getPath());

		// The snapshot for the delete is opened after the rename, so it already knows the remote
		// as backup.
		request.getRemoteManager().rename("mirror", "backup", target.getOptions());
		new DeleteRemoteTask(null, GitRepositorySnapshot.open(clone, null), "backup").run(request, target, NO_REFRESH,
				ProgressReporter.NULL, Cancellable.NONE);

		assertEquals("origin", git(clone, "remote"));
	}

	@Test
	void theCurrentBranchCanBeRenamed() throws Exception {
		GitRef main = null;
		// Keeps the entry for local main; main stays null if the clone had no such branch.
		for (GitRef entry : CommitRefs.of(request.getRepository(), null).getEntries()) {
			main = entry.getNode().equals(NodeCacheView.localBranch("main")) ? entry : main;
		}

		// The branch list flags the current branch as "remote"; it is offered for renaming all the same.
		assertTrue(RenameBranchAction.isRenameable(new BranchItem(main, request.getRepository().getCommit(main.getCommitId()), null, null, true)));

		// Renaming the branch that HEAD is on, so HEAD must follow it to trunk.
		run(new RenameBranchTask(project, main, "trunk"));

		assertEquals("trunk", git(clone, "rev-parse", "--abbrev-ref", "HEAD"));
	}

	@Test
	void pullWithRememberWritesTheRebaseChoiceOfTheCurrentBranch() throws Exception {
		git(seed, "checkout", "-q", "main");
		String remote = commit(seed, "d.txt", "remote");
		git(seed, "push", "-q", bare.getPath(), "main");
		GitRepositorySnapshot repository = GitRepositorySnapshot.open(clone, null);
		RemoteInfo origin = (RemoteInfo) repository.getRemoteInfo().getRemotes().get(0);
		Map remotes = Collections.singletonMap(project, RemoteRepository.of(origin, Collections.emptyList()));

		// Boolean.TRUE asks for a rebase, and the final true makes the job remember that choice in
		// the branch configuration.
		new FetchJob(remotes, true, Boolean.TRUE, false, false, proxy(SubmoduleOptions.class), proxy(SvnCloneManager.class), true)
				.execute(new TargetRepository(project, VfsPath.ROOT), request, target, NO_REFRESH, ProgressReporter.NULL, Cancellable.NONE);

		assertEquals("true", gitAllowFail(clone, "config", "branch.main.rebase"));
		// Nothing local to replay: the rebase is a fast-forward, no merge commit.
		assertEquals(remote, git(clone, "rev-parse", "main"));
	}

	@Test
	void fetchOnlyUpdatesTheRemoteTrackingBranchAndLeavesTheLocalOne() throws Exception {
		// Recorded before the fetch, to show that the local main does not move.
		String before = git(clone, "rev-parse", "main");
		String remote = commit(seed, "e.txt", "remote");
		git(seed, "push", "-q", bare.getPath(), "main");
		RemoteInfo origin = (RemoteInfo) GitRepositorySnapshot.open(clone, null).getRemoteInfo().getRemotes().get(0);

		// The first flag false makes this a fetch only, with no merge or rebase choice (null).
		new FetchJob(Collections.singletonMap(project, RemoteRepository.of(origin, Collections.emptyList())), false, null, false, false,
				proxy(SubmoduleOptions.class), proxy(SvnCloneManager.class), false)
				.execute(new TargetRepository(project, VfsPath.ROOT), request, target, NO_REFRESH, ProgressReporter.NULL, Cancellable.NONE);

		assertEquals(remote, git(clone, "rev-parse", "origin/main"));
		assertEquals(before, git(clone, "rev-parse", "main"));
	}

	/**
	 * Remote > Fetch with nothing selected in the Branches panel: the remote of the current branch
	 * is selected and fetched from, and the new branch ticked in its dialog lands in a
	 * remote-tracking ref and FETCH_HEAD.
	 */
	@Test
	void fetchOfTheCurrentBranchesRemoteFetchesTheChosenNewBranch() throws Exception {
		String extra = commit(seed, "x.txt", "extra");
		// The new branch extra exists only in the bare repository, so the clone's origin does not
		// know it yet.
		git(seed, "push", "-q", bare.getPath(), "HEAD:extra");
		// Another remote, listed before origin.
		git(clone, "remote", "add", "aaa", seed.getPath());
		// Fetching aaa gives the clone remote-tracking refs from a second remote, so the action
		// must pick origin, the current branch's remote, and not simply the first remote.
		git(clone, "fetch", "-q", "aaa");

		fetchWithNothingSelected();

		assertEquals(extra, git(clone, "rev-parse", "origin/extra"));
		// git writes FETCH_HEAD lines that start with the fetched commit's hash.
		assertTrue(Files.readString(new File(clone, ".git/FETCH_HEAD").toPath()).startsWith(extra));
	}

	/**
	 * Remote > Fetch on a clone of Subversion, whose current branch tracks svn/trunk, with nothing
	 * selected: its Git remote is fetched from, not the svn one, which has no configuration to fetch.
	 */
	@Test
	void fetchOnAnSvnCloneFetchesFromItsGitRemote() throws Exception {
		// A local Subversion repository reached through a file URL; its trunk holds the seed's
		// a.txt.
		String url = "file://" + new File(temp, "svn").getPath();
		SvnCloneJobsTest.run(temp, "svnadmin", "create", new File(temp, "svn").getPath());
		SvnCloneJobsTest.run(temp, "svn", "import", "-q", "-m", "first", new File(seed, "a.txt").getPath(), url + "/trunk/a.txt");
		SvnCloneJobsTest.run(temp, "svn", "mkdir", "-q", "-m", "layout", url + "/branches", url + "/tags");
		// From here on, the Subversion clone is the repository under test, including for open()
		// and proxy().
		clone = SvnCloneJobsTest.cloneThroughLayout(url, new File(temp, "svnclone"));
		project = new CacheDir(clone);
		git(clone, "remote", "add", "origin", bare.getPath());
		// Fetching origin once gives the clone its Git remote's refs before extra is pushed there,
		// so extra is new to the clone when the Fetch dialog lists branches.
		git(clone, "fetch", "-q", "origin");
		String extra = commit(seed, "x.txt", "extra");
		git(seed, "push", "-q", bare.getPath(), "HEAD:extra");

		fetchWithNothingSelected();

		assertEquals(extra, git(clone, "rev-parse", "origin/extra"));
	}

	/**
	 * Runs Remote > Fetch in the Git window of the clone with nothing selected in its Branches
	 * panel; the new branch listed first in the Fetch dialog is ticked and fetched.
	 */
	private void fetchWithNothingSelected() throws Exception {
		// Every method of this provider answers with a new request on the current project.
		SessionProvider sessions = (SessionProvider) Proxy.newProxyInstance(SessionProvider.class.getClassLoader(),
				new Class[] { SessionProvider.class }, (p, method, args) -> open());
		Shell shell = new Shell(Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex"));
		List<Object> tasks = new ArrayList<Object>();
		try {
			Context dialogs = new Context() {
				public Shell getParentShell() {
					return shell;
				}

				/** The new branch is ticked, and fetched. */
				public void show(PageHandle page) {
					// Setting the check mark alone sends no event in SWT, so the Selection event
					// with detail CHECK is sent by hand to let the dialog hear of the tick.
					Table table = find(Table.class, page.getShell());
					table.getItem(0).setChecked(true);
					Event check = new Event();
					check.item = table.getItem(0);
					check.detail = SWT.CHECK;
					table.notifyListeners(SWT.Selection, check);
					((FetchBranchesDialog) page).getPrimaryAction().run();
				}
			};
			// Nothing runs here: jobs and operations are only recorded. The first entry is the job
			// the action submits. The second is the operation that the dialog's primary action
			// passes on, and it runs only after the shell is disposed.
			TaskRunner runner = new TaskRunner(new TaskExecutor(), sessions, NO_REFRESH, dialogs) {
				@Override
				public void submit(BackgroundJob task) {
					tasks.add(task);
				}

				@Override
				public void execute(Operation operation, ProgressSpec progress) {
					tasks.add(operation);
				}
			};
			// The Git window: its Branches panel, focused, reads the clone's refs; the clone's node is selected.
			RefTreePanel branches = GitTestSupport.branches((p, index) -> open(), Runnable::run, dialogs);
			Control panel = branches.createView(shell);
			FocusManager focus = new FocusManager();
			focus.register(nothing(Selectable.class), "branches", Collections.singleton(panel), Collections.emptySet());
			branches.update(new CacheDir(clone), true, true);
			// The refs are read in the background; the panel has data once they are in.
			GitTestSupport.until(() -> branches.getData() != null);
			ModelRoot tree = GitTestSupport.tree(shell, Collections.emptyList(), new ColumnTable(true, shell));
			ChangesViewModel model = GitTestSupport.model(tree, new int[1], GitTestSupport.editor(), focus, clone, branches);
			model.bind(dialogs, runner);
			model.registerListeners();
			tree.setRootObject(GitTestSupport.repositoryNode(GitRepositorySnapshot.open(clone, null)), true, true);
			// Gives the Branches panel focus with nothing selected in it, so the action takes its
			// remote from the current branch.
			panel.notifyListeners(SWT.FocusIn, new Event());

			new FetchRemoteAction(model, new ActionScope(dialogs, runner), nothing(WindowStateSource.class)).run();
			((InitListener) ((BackgroundJob) tasks.get(0)).execute(sessions, ProgressReporter.NULL, Cancellable.NONE, dialogs)).accept(dialogs);
		} finally {
			// The Branches panel's updates queued for the display run before its shell is disposed.
			while (shell.getDisplay().readAndDispatch()) {
			}
			shell.dispose();
		}
		((Operation) tasks.get(1)).execute(sessions, target, NO_REFRESH, ProgressReporter.NULL, Cancellable.NONE);
	}

	@Test
	void pushSendsTheCurrentBranchToItsRemote() throws Exception {
		String local = commit(clone, "p.txt", "push me");
		NodeCacheView main = NodeCacheView.localBranch("main");
		// Finds the remote to push main to, which here is origin, main's upstream.
		RemoteSpec remote = PushMapper.remoteFor(GitRepositorySnapshot.open(clone, null), main, "Push", null);
		RefMapBuilder refs = new RefMapBuilder();
		refs.addRef(main);
		PushPlan plan = new PushPlan();
		plan.add(new PushItem(project, remote, refs.build(false), false));

		new PushJob(plan).run(new TargetRepository(project, VfsPath.ROOT), request, target, NO_REFRESH, ProgressReporter.NULL, Cancellable.NONE);

		assertEquals(local, git(bare, "rev-parse", "main"));
	}

	/** Push to a remote whose URL names no repository fails with git's own reason as the detail. */
	@Test
	void pushToAMissingRepositoryGivesGitsErrorAsTheDetail() throws Exception {
		commit(clone, "p.txt", "push me");
		// The URL names a path that was never created, so git's push itself fails.
		git(clone, "remote", "set-url", "origin", new File(temp, "missing.git").getPath());
		RefMapBuilder refs = new RefMapBuilder();
		refs.addRef(NodeCacheView.localBranch("main"));
		PushPlan plan = new PushPlan();
		plan.add(new PushItem(project, PushMapper.remoteFor(GitRepositorySnapshot.open(clone, null), NodeCacheView.localBranch("main"), "Push", null), refs.build(false), false));

		OperationException e = assertThrows(OperationException.class, () -> new PushJob(plan).run(new TargetRepository(project, VfsPath.ROOT), request, target, NO_REFRESH, ProgressReporter.NULL, Cancellable.NONE));
		assertEquals("Push to 'origin' failed.", e.getMessage());
		// The detail carries git's own error output, and this phrase is part of it.
		assertTrue(e.getDetail().contains("does not appear to be a git repository"), e.getDetail());
	}

	/**
	 * The window's Push with the repository selected and no branch or tag of the Branches panel
	 * pushes the current branch: its dialog is answered Push.
	 */
	@Test
	void pushOfTheWindowWithTheRepositorySelectedPushesTheCurrentBranch(@TempDir File settings) throws Exception {
		String local = commit(clone, "p.txt", "push me");
		AppController application = GitTestSupport.application(settings);
		// No reminder of the pushable commit at Close, as after its "Don't remind again".
		application.getSettingsManager().getPreferences().getFileTree().setEnabled(false);
		RepositoryOpener opener = application.getMainViewRefresher();
		// Opens the clone in a window of the application, whose frames are then read back.
		opener.openProject(opener.load(clone));
		RepositoryWindow window = (RepositoryWindow) application.getWorkbench().getFrameManager().getFrames().iterator().next();
		UiAction push = window.getActiveView().getActionRegistry().getAction(Strings.PUSH_TASK);
		GitTestSupport.until(push::isEnabled);
		// Registered before push.run(), so the dialog that Push opens is answered by clicking its
		// Push button.
		GitTestSupport.answerNextDialog(dialog -> button(dialog.getShell(), "Push").notifyListeners(SWT.Selection, new Event()));
		push.run();
		GitTestSupport.settle();
		assertEquals(local, git(bare, "rev-parse", "main"));
		window.closeAll(true);
		application.getFileMonitor().shutdown();
	}

	/**
	 * Push of the current branch, which tracks nothing, to a remote just added for a new empty bare
	 * repository: the dialog offers Current branch, and the branch is pushed there by its name.
	 */
	@Test
	void pushOfTheCurrentBranchToANewEmptyRemotePutsTheBranchThere() throws Exception {
		File empty = new File(temp, "empty.git");
		git(temp, "init", "-q", "--bare", empty.getPath());
		// Removing the remote also removes the branch settings that refer to it, so main tracks
		// nothing afterwards.
		git(clone, "remote", "remove", "origin");
		git(clone, "remote", "add", "origin", empty.getPath());
		GitRepositorySnapshot repository = GitRepositorySnapshot.open(clone, null);
		NodeCacheView main = repository.getBranch();

		assertTrue(new PushRefChecks(Collections.singleton(repository)).getNoConflicts());
		RemoteSpec remote = PushMapper.remoteFor(repository, main, "Push", null);
		RefMapBuilder refs = new RefMapBuilder();
		// Adds the branch to refs as the dialog does for Current branch; the branch goes by its
		// own name, since it has no upstream.
		PushDialog.checkBranch(main, new TrackingPrompter(repository.getCommitRefs()), repository.getCommitRefs(), remote, refs);
		PushPlan plan = new PushPlan();
		plan.add(new PushItem(project, remote, refs.build(false), false));
		new PushJob(plan).run(new TargetRepository(project, VfsPath.ROOT), request, target, NO_REFRESH, ProgressReporter.NULL, Cancellable.NONE);

		// The empty repository now has main, at the clone's commit.
		assertEquals(git(clone, "rev-parse", "main"), git(empty, "rev-parse", "main"));
	}

	@Test
	void pushToWithTwoRemotesPushesToTheRemoteChosenInTheDialog() throws Exception {
		File mirror = new File(temp, "mirror.git");
		git(temp, "init", "-q", "--bare", mirror.getPath());
		git(clone, "remote", "add", "mirror", mirror.getPath());
		String before = git(bare, "rev-parse", "main");
		String local = commit(clone, "p.txt", "push me");
		GitRepositorySnapshot view = GitRepositorySnapshot.open(clone, null);
		Shell shell = new Shell(Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex"));
		BranchTrackingPanel dialog = new BranchTrackingPanel(RemoteLookup.remotesOf(view), Collections.singletonList(NodeCacheView.localBranch("main")),
				view, new PushSettings(), new Context() {
					public Shell getParentShell() {
						return shell;
					}

					/** The user chooses the remote mirror in the dialog's combo and pushes. */
					public void show(PageHandle page) {
						Combo remotes = find(Combo.class, page.getShell());
						// The combo lists each remote as its name followed by its path in
						// parentheses.
						remotes.select(Arrays.asList(remotes.getItems()).indexOf("mirror (" + mirror.getPath() + ")"));
						remotes.notifyListeners(SWT.Selection, new Event());
						((BranchTrackingPanel) page).getPrimaryAction().run();
					}
				});

		// Opens the dialog; show() above answers it, so the result holds the plan for the chosen
		// remote.
		assertTrue(dialog.openConfirm());
		new PushJob(dialog.getResult()).run(new TargetRepository(view, VfsPath.ROOT), request, target, NO_REFRESH, ProgressReporter.NULL, Cancellable.NONE);
		shell.dispose();

		assertEquals(local, git(mirror, "rev-parse", "main"));
		// origin's main did not move, so only the chosen remote received the push.
		assertEquals(before, git(bare, "rev-parse", "main"));
	}

	/** The first button of the label in the control or below it. */
	private static Button button(Control control, String label) {
		// A depth-first search in child order that returns the first Button with exactly this
		// text, or null when none is found.
		if (control instanceof Button && ((Button) control).getText().equals(label)) {
			return (Button) control;
		}
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			if (button(child, label) != null) {
				return button(child, label);
			}
		}
		return null;
	}

	/** The first control of the type in the control or below it. */
	private static <T extends Control> T find(Class<T> type, Control control) {
		// The same depth-first search as button(), by type only; the control passed in counts if
		// it matches.
		if (type.isInstance(control)) {
			return type.cast(control);
		}
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			if (find(type, child) != null) {
				return find(type, child);
			}
		}
		return null;
	}

	@Test
	void addBranchCreatesAndSwitchesToTheBranch() throws Exception {
		// The last flag makes the command switch to the new branch after creating it.
		run(new AddBranchCommand(project, NodeCacheView.localBranch("work"), false, true));

		assertEquals("work", git(clone, "rev-parse", "--abbrev-ref", "HEAD"));
	}

	@Test
	void editRemoteChangesTheUrlOfTheRemote() throws Exception {
		File other = new File(temp, "other.git");
		git(temp, "clone", "-q", "--bare", bare.getPath(), other.getPath());
		// Describes origin as it is now, with git's default fetch refspec; the task is then given
		// the new URL.
		RemoteItem origin = new RemoteItem("origin", bare.getPath(), Collections.singleton("+refs/heads/*:refs/remotes/origin/*"), false);

		new EditRemoteTask(null, GitRepositorySnapshot.open(clone, null), GitUrl.parse(other.getPath()), origin, "origin").run(request, target,
				NO_REFRESH, ProgressReporter.NULL, Cancellable.NONE);

		assertEquals(other.getPath(), gitAllowFail(clone, "config", "remote.origin.url"));
	}

	@Test
	void deleteTagRemovesTheTagLocallyAndOnTheRemote() throws Exception {
		git(clone, "tag", "v2");
		git(clone, "push", "-q", "origin", "v2");

		// The true flag also removes the tag from the remote, so both listings must end up empty.
		run(new DeleteTagsTask(project, Collections.singletonList("v2"), true));

		assertEquals("", git(clone, "tag"));
		assertEquals("", git(bare, "tag"));
	}

	private void run(ProjectOperation operation) throws Exception {
		// Runs the operation at the repository root, with the shared request and target, no
		// progress and no cancellation.
		operation.execute(new TargetRepository(project, VfsPath.ROOT), request, target, NO_REFRESH, ProgressReporter.NULL, Cancellable.NONE);
	}

	private LogRequest open() {
		File exe = GitRepositoryCommandsTest.gitExecutable();
		// Every call builds a new session with the test's git executable, so requests share no
		// session state.
		RepositorySettings settings = new RepositorySettings(exe, TimeSource.get(), EnvironmentMode.DEFAULT, OutputMode.DEFAULT);
		RemoteSession session = new RemoteSession(settings, SessionOptions.defaults(), null, GitFeatures.forExecutable(exe), null);
		// The request's own callback opens further requests through this method, and those are
		// recorded as well.
		LogRequest opened = new LogRequest(project, session, p -> open(), 0);
		requests.add(opened);
		return opened;
	}

	/**
	 * A stand-in for the window's callbacks: pulls merge as the clone's configuration says.
	 */
	@SuppressWarnings("unchecked")
	private <T> T proxy(Class<T> type) {
		// Methods that return MergeStrategy get one built from the clone's Git configuration;
		// every other method returns null. The clone field is read on each call, so after the
		// Subversion test replaces it, the new clone is used.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, method, args) ->
				method.getReturnType() == MergeStrategy.class ? MergeStrategy.of(null, RepositoryGitConfig.open(clone, FS.DETECTED)) : null);
	}

	private String commit(File dir, String path, String message) throws Exception {
		// The message is also the file's new content, so two commits to the same path with
		// different messages change that file.
		Files.write(new File(dir, path).toPath(), message.getBytes(StandardCharsets.UTF_8));
		git(dir, "add", path);
		// The identity is passed on the command line, so the seed and the Subversion clone can
		// commit without any configuration.
		git(dir, "-c", "user.name=Tester", "-c", "user.email=tester@example.org", "commit", "-q", "-m", message);
		return git(dir, "rev-parse", "HEAD");
	}
}
