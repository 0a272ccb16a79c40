/*
 * Runs the repository window's merge, revert, resolve, rebase, reset, stash and commit-list code
 * against a real repository that JGit builds in a temporary directory. Actions that hand work to a
 * runner land in tasks through runner(), and runLastTask executes the newest one at once through
 * runTask, which picks the execute signature by the task's type. stub answers any interface with a
 * dynamic proxy: default methods run their own body, File results give the root and other results
 * give false, zero or null. createRepository must run before each test, since it also opens
 * request, which closeRepository releases with the repository.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The merge, revert, resolve, rebase, reset and stash jobs of the repository window, through the
 * tasks and steps that their actions run, on a repository where "main" and "feature" both change
 * a.txt after the commit "base".
 */
class GitMergeRebaseResetJobsTest {

	@TempDir
	File root;

	/**
	 * Porcelain handle on the repository in root; commit() and most tests go through it.
	 */
	private Git git;
	private Repository repository;
	/**
	 * Opened per test over root and passed to every task, action and step that needs repository
	 * access.
	 */
	private LogRequest request;
	/**
	 * Filled in hand-off order by the overrides in runner(); runLastTask reads its last element.
	 */
	private final List tasks = new ArrayList();

	@BeforeEach
	void createRepository() throws Exception {
		git = Git.init().setDirectory(root).call();
		repository = git.getRepository();
		StoredConfig config = repository.getConfig();
		config.setString("user", null, "name", "Tester");
		config.setString("user", null, "email", "tester@example.org");
		config.save();
		// History built here: base, then master changes a.txt to "main", feature changes it to
		// "feature" and adds f.txt, so the two branches conflict on a.txt.
		commit("a.txt", "base\n", "base");
		git.branchCreate().setName("feature").call();
		commit("a.txt", "main\n", "main changes a");
		git.checkout().setName("feature").call();
		commit("a.txt", "feature\n", "feature changes a");
		commit("f.txt", "f\n", "feature adds f");
		// Back on master, so HEAD is "main changes a" and master~1 is base in every test.
		git.checkout().setName("master").call();

		request = GitRepositoryCommandsTest.openRequest(root);
	}

	@AfterEach
	void closeRepository() {
		// The request is closed before the repository it reads from.
		request.close();
		repository.close();
	}

	@Test
	void mergeFollowsTheFastForwardAnswer() throws Exception {
		// base-branch starts at base, one commit behind master, so merging master could simply
		// move HEAD forward.
		git.checkout().setName("base-branch").setCreateBranch(true).setStartPoint("master~1").call();
		ObjectId main = repository.resolve("master");

		// Declined on the page: a merge commit, although HEAD could move forward.
		MergeUtils.startMerge(new RevisionAlias(CommitIds.of(main)), false, false, false, project(), runner());
		// startMerge only hands its task to the runner; nothing changes until the recorded task is
		// run.
		runLastTask();
		RevCommit head = parse("HEAD");
		// Two parents show that a merge commit was made instead of a fast-forward.
		assertEquals(2, head.getParentCount());

		// Accepted: the branch just moves to the commit.
		git.reset().setMode(org.eclipse.jgit.api.ResetCommand.ResetType.HARD).setRef("master~1").call();
		MergeUtils.startMerge(new RevisionAlias(CommitIds.of(main)), false, false, true, project(), runner());
		runLastTask();
		// HEAD is master's own commit, so no new commit was created.
		assertEquals(main, repository.resolve("HEAD"));
	}

	@Test
	void mergeIntoTheWorkingTreeOnlyStagesTheChangesWithoutACommit() throws Exception {
		git.checkout().setName("base-branch").setCreateBranch(true).setStartPoint("master~1").call();
		ObjectId before = repository.resolve("HEAD");

		// The third flag is true, and HEAD afterwards is unchanged while a.txt is staged with
		// master's content.
		MergeUtils.startMerge(new RevisionAlias(CommitIds.of(repository.resolve("master"))), false, true, false, project(), runner());
		runLastTask();

		assertEquals(before, repository.resolve("HEAD"));
		assertEquals("main\n", read("a.txt"));
		assertTrue(git.status().call().getChanged().contains("a.txt"));
	}

	@Test
	void mergeOfTheLogWithoutCommitLeavesTheMergeHeadForTheCommit() throws Exception {
		// side gets its own commit on top of base, so side and master diverge and no fast-forward
		// is possible.
		git.checkout().setName("side").setCreateBranch(true).setStartPoint("master~1").call();
		commit("s.txt", "s\n", "side adds s");
		ObjectId side = repository.resolve("HEAD");
		ObjectId main = repository.resolve("master");

		// The stub store answers false: the merge dialog's stored choice not to commit.
		GitActions.mergeCommit(CommitIds.of(main), new ProjectRoot(root, RepositoryStatus.VALID, GitOperationState.NORMAL, null, null,
				null, null, null, Collections.emptyList(), Remotes.empty(), CommitRefs.empty(), false, StashState.empty()),
				stub(BooleanStore.class), null, stub(Context.class));
		// mergeCommit is not routed through the runner, so the test polls every 50 ms for up to
		// ten seconds until MERGE_HEAD appears; if it never does, the assertion below sees null
		// and fails.
		for (long end = System.currentTimeMillis() + 10000; repository.readMergeHeads() == null && System.currentTimeMillis() < end; ) {
			Thread.sleep(50);
		}

		assertEquals(Collections.singletonList(main), repository.readMergeHeads());
		assertEquals(side, repository.resolve("HEAD"));
		assertEquals("main\n", read("a.txt"));
	}

	@Test
	void commitAfterAMergeIntoTheWorkingTreeOnlyIsTheMergeCommit() throws Exception {
		git.checkout().setName("base-branch").setCreateBranch(true).setStartPoint("master~1").call();
		commit("b.txt", "b\n", "base-branch adds b");
		ObjectId main = repository.resolve("master");

		// Both flags true: the changes are staged without a commit, and the commit that follows
		// must become the merge commit.
		MergeUtils.startMerge(new RevisionAlias(CommitIds.of(main)), false, true, true, project(), runner());
		runLastTask();
		runTask(CommitChangesAction.createCommitOperation(request.getProjectContext(),
				Collections.singletonList(RepoLocation.of(root, VfsPath.create("a.txt"))), false, 1,
				new CommitMessageProvider("merged"), false, false, null));

		RevCommit head = parse("HEAD");
		assertEquals(2, head.getParentCount());
		// Parent 1 being master's commit shows that the commit picked up the pending merge head.
		assertEquals(main, head.getParent(1).getId());
	}

	@Test
	void revertMakesTheRevertingCommit() throws Exception {
		ObjectId main = repository.resolve("master");

		// Reverting master's own tip on master: the new commit sits on it and a.txt returns to
		// base's text.
		runTask(new ReverseMergeTask(project(), CommitIds.of(main), null, true));

		RevCommit head = parse("HEAD");
		assertEquals(main, head.getParent(0).getId());
		assertEquals("base\n", read("a.txt"));
	}

	@Test
	void resolveTakesTheirsOfABothModifiedFileAndStagesIt() throws Exception {
		// JGit's merge of feature conflicts on a.txt and leaves the repository in MERGING.
		git.merge().include(repository.resolve("feature")).call();
		assertEquals(RepositoryState.MERGING, repository.getRepositoryState());

		resolve(ResolveChoice.THEIRS, true);

		assertEquals("feature\n", read("a.txt"));
		assertTrue(git.status().call().getConflicting().isEmpty());
	}

	@Test
	void resolveKeepsAFileThatOnlyOneSideAddedAsThatSideHasIt() throws Exception {
		// Both sides rename b.txt, each to its own name: ours.txt is added by us, theirs.txt by them.
		commit("b.txt", "b\n", "adds b");
		// The git command line builds a rename/rename conflict: b.txt becomes ours.txt on master
		// and theirs.txt on other.
		GitTestSupport.git(root, "branch", "other");
		GitTestSupport.git(root, "mv", "b.txt", "ours.txt");
		GitTestSupport.git(root, "commit", "-qm", "ours");
		GitTestSupport.git(root, "checkout", "-q", "other");
		GitTestSupport.git(root, "mv", "b.txt", "theirs.txt");
		GitTestSupport.git(root, "commit", "-qm", "theirs");
		GitTestSupport.git(root, "checkout", "-q", "master");
		// Each choice starts from the same conflicted merge, since the end of the loop resets the
		// tree and removes untracked files.
		for (ResolveChoice choice : new ResolveChoice[] { ResolveChoice.OURS, ResolveChoice.THEIRS }) {
			// The merge is expected to stop on the conflict, so its failure is allowed.
			GitTestSupport.gitAllowFail(root, "merge", "other");
			new ResolveConflictsAction(Collections.emptyList(), choice, true).perform(Arrays.asList(VfsPath.create("ours.txt"),
					VfsPath.create("theirs.txt")), request, target(), stub(ResultSink.class), ProgressReporter.NULL, Cancellable.NONE);

			// The regex drops everything up to the tab on each ls-files --stage line, leaving the
			// paths, e.g. "100644 <id> 0\tours.txt" gives "ours.txt"; only the chosen side's file
			// may remain in the index.
			assertEquals(choice == ResolveChoice.OURS ? "ours.txt" : "theirs.txt",
					GitTestSupport.git(root, "ls-files", "--stage", "--", "ours.txt", "theirs.txt").replaceAll("(?m)^.*\t", ""));
			// Hard reset and clean undo the merge and its leftover files before the next choice.
			GitTestSupport.git(root, "reset", "-q", "--hard");
			GitTestSupport.git(root, "clean", "-fq");
		}
	}

	@Test
	void markResolvedStagesTheFileAsItIs() throws Exception {
		git.merge().include(repository.resolve("feature")).call();
		// a.txt now holds master's text, but the index still lists it as conflicting until it is
		// staged.
		Files.write(new File(root, "a.txt").toPath(), "main\n".getBytes(StandardCharsets.UTF_8));
		assertFalse(git.status().call().getConflicting().isEmpty());

		// Mark Resolved of the file selected in the Git window runs the Stage action: the file goes
		// to the Index as it is.
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex");
		Shell shell = new Shell(display);
		try {
			List conflicted = new ArrayList();
			// Keeps only the scanned node of a.txt; it serves below as both lists of the table
			// model.
			for (Object file : GitTestSupport.scan(root)) {
				if (((FileNode) file).getPath().getName().equals("a.txt")) {
					conflicted.add(file);
				}
			}
			ChangesViewModel model = GitTestSupport.fileTableModel(shell, root, conflicted, conflicted, runner());
			// StageAction hands its task to the runner, which only records it; the task runs after
			// the shell is disposed.
			new StageAction(model, null, model).run();
		} finally {
			shell.dispose();
		}
		runLastTask();
		assertTrue(git.status().call().getConflicting().isEmpty());
		assertEquals("main\n", read("a.txt"));
	}

	@Test
	void commitAfterAResolvedConflictCommitsGitsMessageWithoutItsCommentLines() throws Exception {
		// git's merge prepares "Merge branch 'feature'" with "# Conflicts:" lines.
		GitTestSupport.gitAllowFail(root, "merge", "feature");
		resolve(ResolveChoice.THEIRS, true);

		// The message the commit page would offer, read from the repository's merge state.
		String offered = CommitChangesAction.HeadState.read(root).mergeMessage;
		runTask(CommitChangesAction.createCommitOperation(request.getProjectContext(),
				Collections.singletonList(RepoLocation.of(root, VfsPath.create("a.txt"))), false, 1,
				new CommitMessageProvider(offered + "# typed\n"), false, false, null));

		// git's comment lines are gone from the stored message while the line typed after them is
		// kept, and the commit has both parents.
		assertEquals("Merge branch 'feature'\n\n# typed", GitTestSupport.git(root, "log", "-1", "--format=%B"));
		assertEquals(2, parse("HEAD").getParentCount());
	}

	@Test
	void rebaseHeadToACommitMovesTheCheckedOutBranch() throws Exception {
		git.checkout().setName("side").setCreateBranch(true).setStartPoint("master~1").call();
		commit("s.txt", "s\n", "side adds s");

		// HEAD (side) is rebased onto master by running the step directly, without a runner.
		new RebaseOntoOperation(project(), new RevisionAlias(CommitIds.of(repository.resolve("master"))), false, NodeCacheView.HEAD, null)
				.performStep(RepoLocation.of(root, VfsPath.ROOT), request, target());

		assertEquals("refs/heads/side", repository.getFullBranch());
		// side stays checked out, and its one commit now sits directly on master.
		assertEquals(repository.resolve("master"), repository.resolve("side~1"));
	}

	@Test
	void rebaseOfACommitToHeadMovesHeadsBranchOverIt() throws Exception {
		git.checkout().setName("side").setCreateBranch(true).setStartPoint("master~1").call();
		commit("s.txt", "s\n", "side adds s");
		ObjectId side = repository.resolve("side");
		git.checkout().setName("master").call();
		ObjectId main = repository.resolve("master");

		// Here the revision is side and the target is HEAD (master): side's commit is replayed on
		// master.
		new RebaseOntoOperation(project(), NodeCacheView.HEAD, true, new RevisionAlias(CommitIds.of(side)), null)
				.performStep(RepoLocation.of(root, VfsPath.ROOT), request, target());

		assertEquals("refs/heads/master", repository.getFullBranch());
		assertEquals(main, repository.resolve("master~1"));
		// master gained one commit, a copy of side's, on top of its old tip.
		assertEquals("side adds s", parse("master").getShortMessage());
	}

	@Test
	void conflictingRebaseIsContinuedAfterResolving() throws Exception {
		startConflictingRebase();
		resolve(ResolveChoice.THEIRS, true);

		// After the conflict is resolved to feature's text, continuing replays both feature
		// commits.
		runTask(new RebaseContinue(project()));

		assertEquals(RepositoryState.SAFE, repository.getRepositoryState());
		assertEquals("feature adds f", parse("HEAD").getShortMessage());
		// HEAD~2 is master: both feature commits were replayed above it.
		assertEquals(repository.resolve("master"), parse("HEAD~2").getId());
	}

	@Test
	void conflictingRebaseSkipsThePatch() throws Exception {
		startConflictingRebase();

		// Skipping drops the conflicting "feature changes a", so only "feature adds f" lands on
		// master and a.txt keeps master's text.
		runTask(new SkipPatchOperation(project()));

		assertEquals(RepositoryState.SAFE, repository.getRepositoryState());
		assertEquals(repository.resolve("master"), repository.resolve("HEAD~1"));
		assertEquals("main\n", read("a.txt"));
	}

	@Test
	void conflictingRebaseIsAborted() throws Exception {
		ObjectId feature = repository.resolve("feature");
		startConflictingRebase();

		runTask(new RebaseAbort(project()));

		assertEquals(RepositoryState.SAFE, repository.getRepositoryState());
		// Abort returns HEAD to feature's tip as it was before the rebase.
		assertEquals(feature, repository.resolve("HEAD"));
	}

	@Test
	void hardResetOfARepositoryWithoutSvnRemoteEndsWithoutError() throws Exception {
		// An uncommitted change that the hard reset must discard.
		Files.write(new File(root, "a.txt").toPath(), "dirty\n".getBytes(StandardCharsets.UTF_8));
		ObjectId base = repository.resolve("master~1");

		runTask(new ResetToCommitTask(true, project(), CommitIds.of(base), ResetMode.HARD));

		assertEquals(base, repository.resolve("HEAD"));
		assertEquals("base\n", read("a.txt"));
		// The repository opened for a git-svn check is not of SVN type, matching the test's
		// premise of no SVN remote.
		assertFalse(GitSvnRepository.open(root, ConfigScope.DEFAULT, FileSystemAccess.DEFAULT).isOfType(RepositoryType.SVN));
	}

	@Test
	void saveStashStoresTheLocalChangesAndCleansTheWorkingTree() throws Exception {
		Files.write(new File(root, "a.txt").toPath(), "local\n".getBytes(StandardCharsets.UTF_8));

		runTask(new StashSaveJob(project(), false, false, "saved"));

		// The stash reflog entry ends with the message given to the job.
		assertTrue(repository.getReflogReader("refs/stash").getLastEntry().getComment().endsWith("saved"));
		assertEquals("main\n", read("a.txt"));
	}

	@Test
	void dropStashRemovesTheSelectedStashOnly() throws Exception {
		// Two stashes are saved through the request: "older" first, then "newer" on top of it.
		Options options = Options.get(GitRepositoryCommandsTest.gitExecutable());
		Files.write(new File(root, "a.txt").toPath(), "one\n".getBytes(StandardCharsets.UTF_8));
		request.getStashOperations().save(false, false, "older", options);
		ObjectId older = repository.resolve("refs/stash");
		Files.write(new File(root, "a.txt").toPath(), "two\n".getBytes(StandardCharsets.UTF_8));
		request.getStashOperations().save(false, false, "newer", options);
		ObjectId newer = repository.resolve("refs/stash");

		runTask(new StashDropJob(project(), Collections.singletonList(CommitIds.of(older))));

		assertEquals(newer, repository.resolve("refs/stash"));
		// Only one stash entry remains, and refs/stash still points at the newer one.
		assertEquals(1, repository.getReflogReader("refs/stash").getReverseEntries().size());
	}

	@Test
	void cherryPickListOffersTheCommitsOfOtherBranchesBelowTheirChildren() throws Exception {
		// topic starts at base, so HEAD is the commit the other branches grew from.
		git.checkout().setName("topic").setCreateBranch(true).setStartPoint("master~1").call();
		List names = commitListNames();

		// Four names: base and the commits of master and feature, all of the repository's commits.
		assertEquals(4, names.size());
		assertTrue(names.contains(repository.resolve("feature").getName()));
		// HEAD, the oldest commit here, comes after the commits of the branches that grew from it.
		assertEquals(repository.resolve("HEAD").getName(), names.get(names.size() - 1));
	}

	@Test
	void mergeListOffersTheCommitsOfAFetchedBranch() throws Exception {
		// feature's tip moves to a remote-tracking ref and the local branch is deleted, so the
		// commit is reachable only as a fetched branch.
		ObjectId fetched = repository.resolve("feature");
		RefUpdate update = repository.updateRef("refs/remotes/origin/feature");
		update.setNewObjectId(fetched);
		update.update();
		git.branchDelete().setBranchNames("feature").setForce(true).call();
		StoredConfig config = repository.getConfig();
		// The remote's URL and fetch spec are only stored in config; nothing is fetched from them.
		config.setString("remote", "origin", "url", new File(root, "origin.git").getPath());
		config.setString("remote", "origin", "fetch", "+refs/heads/*:refs/remotes/origin/*");
		config.save();
		List names = commitListNames();

		assertTrue(names.contains(fetched.getName()));
	}

	/** The commits that the commit lists of the merge, cherry-pick and rebase pages offer, in their order. */
	private List commitListNames() throws Exception {
		LogGraphCache cache = new LogGraphCache(RepoLocation.of(root, VfsPath.ROOT), null, false);
		// The roots of the commit lists of the merge, cherry-pick and rebase pages.
		RootSelection roots = RootSettings.createCommitListRoots(new LogSettings(), RepoLocation.of(root, VfsPath.ROOT));
		cache.ensureLoaded(request, false);
		roots.setGraph(cache);
		roots.setGraphState(cache.getState());
		// Filling the log loads the graph from which the roots collect the nodes they offer.
		cache.updateLog(new BranchRevisionCollector(null, roots), new FixedSetCollector(Collections.emptySet()), request, true, false);
		List names = new ArrayList();
		// The names come back in the order the roots yield the nodes, the order the pages list
		// them.
		for (Object node : roots.collectNodes(cache.getState())) {
			names.add(((CommitRefNode) node).getCommitId().getName());
		}
		return names;
	}

	private void startConflictingRebase() throws Exception {
		git.checkout().setName("feature").call();
		// The git command line runs the rebase with its output discarded; its exit status is not
		// read, and the assertion below checks the resulting state instead.
		new ProcessBuilder(GitRepositoryCommandsTest.gitExecutable().getPath(), "rebase", "master").directory(root)
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
		// A prefix match accepts any REBASING state of JGit's RepositoryState.
		assertTrue(repository.getRepositoryState().name().startsWith("REBASING"));
	}

	private RevCommit parse(String revision) throws Exception {
		// The walk is released in finally, so a failed parse still frees it.
		RevWalk walk = new RevWalk(repository);
		try {
			return walk.parseCommit(repository.resolve(revision));
		} finally {
			walk.release();
		}
	}

	/**
	 * Resolves a.txt alone with the given side; stage decides whether the result also goes to the
	 * index.
	 */
	private void resolve(ResolveChoice choice, boolean stage) throws Exception {
		new ResolveConflictsAction(Collections.emptyList(), choice, stage).perform(Collections.singletonList(VfsPath.create("a.txt")),
				request, target(), stub(ResultSink.class), ProgressReporter.NULL, Cancellable.NONE);
	}

	private void runTask(Object task) throws Exception {
		// Checked in this order, so a task that is both a RepositoryTask and a ProjectOperation
		// takes the first branch.
		if (task instanceof RepositoryTask) {
			((RepositoryTask) task).execute(RepoLocation.of(root, VfsPath.ROOT), request, target(), stub(OperationRefresher.class),
					ProgressReporter.NULL, Cancellable.NONE);
		} else if (task instanceof ProjectOperation) {
			((ProjectOperation) task).execute(RepoLocation.of(root, VfsPath.ROOT), request, target(), stub(OperationRefresher.class),
					ProgressReporter.NULL, Cancellable.NONE);
		} else {
			// The window's session opens the request of the repository.
			((Operation) task).execute(Proxy.newProxyInstance(RequestSource.class.getClassLoader(), new Class[] { RequestSource.class },
					(proxy, method, args) -> request), target(), stub(OperationRefresher.class), ProgressReporter.NULL, Cancellable.NONE);
		}
	}

	private void runLastTask() throws Exception {
		// Throws on an empty list, i.e. when the action handed nothing to the runner.
		runTask(tasks.get(tasks.size() - 1));
	}

	/** The runner of the window: it keeps the task that an action hands it. */
	private TaskRunner runner() {
		// Both hand-off methods only record the task, so work runs when a test calls runLastTask.
		return new TaskRunner(new TaskExecutor(), stub(SessionProvider.class), stub(OperationRefresher.class), stub(Context.class)) {
			@Override
			public void run(RepositoryTask task, ProgressSpec progress) {
				tasks.add(task);
			}

			@Override
			public void execute(Operation operation, ProgressSpec progress) {
				tasks.add(operation);
			}
		};
	}

	private ProjectContext project() {
		return stub(ProjectContext.class);
	}

	private Target target() {
		// Uses the real git executable that GitRepositoryCommandsTest finds, a stub listener and
		// the repository root as path.
		return new Target(Options.get(GitRepositoryCommandsTest.gitExecutable()), stub(MessageListener.class), VfsPath.ROOT);
	}

	/** An implementation that answers the directory of the repository, or nothing. */
	@SuppressWarnings("unchecked")
	private <T> T stub(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> {
			// Default interface methods run their own body through InvocationHandler.invokeDefault
			// instead of a stub answer.
			if (method.isDefault()) {
				return java.lang.reflect.InvocationHandler.invokeDefault(proxy, method, args);
			}
			if (method.getReturnType() == File.class) {
				return root;
			}
			if (method.getReturnType() == boolean.class) {
				return false;
			}
			// Other primitive results answer 0 and object results answer null.
			return method.getReturnType().isPrimitive() ? 0 : null;
		});
	}

	/**
	 * Writes the file as UTF-8, stages that path and commits it with the message.
	 */
	private void commit(String path, String text, String message) throws Exception {
		Files.write(new File(root, path).toPath(), text.getBytes(StandardCharsets.UTF_8));
		git.add().addFilepattern(path).call();
		git.commit().setMessage(message).call();
	}

	/**
	 * Reads the whole file as UTF-8 so assertions compare exact text, newline included.
	 */
	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(root, path).toPath()), StandardCharsets.UTF_8);
	}
}
