package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTag;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Git commands that the stage, commit, checkout, tag and stash jobs run through the request
 * a job opens on a repository, with the installed git, on a repository holding one commit of a.txt.
 */
class GitRepositoryCommandsTest {

	/**
	 * An Executor that overrides nothing, handed to the stage and commit calls that take one.
	 */
	private static final Executor EXECUTOR = new Executor() {
	};

	@TempDir
	File root;

	private Git git;
	private Repository repository;
	private LogRequest request;

	@BeforeEach
	void createRepository() throws Exception {
		// The repository is made with JGit, but the jobs run the installed git on it, so both must
		// agree on its layout and config.
		git = Git.init().setDirectory(root).call();
		repository = git.getRepository();
		// The identity is saved into the repository's own config, so that commits by JGit and by
		// the installed git work without a global one.
		StoredConfig config = repository.getConfig();
		config.setString("user", null, "name", "Tester");
		config.setString("user", null, "email", "tester@example.org");
		config.save();
		write("a.txt", "one\n");
		git.add().addFilepattern("a.txt").call();
		git.commit().setMessage("first").call();

		// Opened after the first commit, so the request starts on a repository that has a HEAD.
		request = openRequest(root);
	}

	/**
	 * The request a job opens on the repository, with the git on the PATH.
	 */
	static LogRequest openRequest(File root) {
		File exe = gitExecutable();
		RepositorySettings settings = new RepositorySettings(exe, TimeSource.get(), EnvironmentMode.DEFAULT, OutputMode.DEFAULT);
		RemoteSession session = new RemoteSession(settings, SessionOptions.defaults(), null, GitFeatures.forExecutable(exe), null);
		// Any attempt to open a further repository fails the test.
		return new LogRequest(new CacheDir(root), session, project -> {
			throw new AssertionError("no further repository is opened");
		}, 0);
	}

	@AfterEach
	void closeRepository() {
		// The request is closed before the repository it was opened on.
		request.close();
		repository.close();
	}

	/**
	 * The git that the settings point at; the tests use the one on the PATH.
	 */
	static File gitExecutable() {
		for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
			File file = new File(dir, "git");
			if (file.canExecute()) {
				return file;
			}
		}
		// fail always throws; its generic return only lets it stand as the method's result.
		return fail("git is not on the PATH");
	}

	@Test
	void commitsOnlyTheStagedPathsThatTheCommitNames() throws Exception {
		write("c.txt", "new\n");
		write("a.txt", "two\n");
		git.add().addFilepattern("a.txt").call();
		List paths = Collections.singletonList(VfsPath.create("c.txt"));

		// a.txt was already staged by JGit; only c.txt is handed to the stager.
		request.getStager().stage(paths, true, true, EXECUTOR, ProgressReporter.NULL);
		assertTrue(repository.readDirCache().findEntry("c.txt") >= 0);
		request.getCommitter().commitFiles(paths, "add c", false, false, EXECUTOR, ProgressReporter.NULL);

		RevCommit head = new RevWalk(repository).parseCommit(repository.resolve("HEAD"));
		assertEquals("add c", head.getFullMessage().trim());
		assertEquals("new\n", read(head, "c.txt"));
		// a.txt was staged as well, but stays out of a commit of c.txt alone.
		assertEquals("one\n", read(head, "a.txt"));
	}

	@Test
	void commitOfStagedChangesOfSomePathsTakesARemovalAndLeavesTheIndexAloneWhenGitRefuses() throws Exception {
		write("b.txt", "b\n");
		git.add().addFilepattern("b.txt").call();
		git.rm().addFilepattern("a.txt").call();
		List paths = Collections.singletonList(VfsPath.create("a.txt"));
		File hook = new File(repository.getDirectory(), "hooks/pre-commit");
		hook.getParentFile().mkdirs();
		// A pre-commit hook that exits 1 makes git refuse every commit until it is deleted.
		Files.write(hook.toPath(), "#!/bin/sh\nexit 1\n".getBytes(StandardCharsets.UTF_8));
		hook.setExecutable(true);
		ObjectId first = repository.resolve("HEAD");

		assertThrows(OperationException.class,
		             () -> request.getCommitter().commitStaged(paths, "remove a", false, false, ProgressReporter.NULL));
		// The refused commit leaves HEAD, the staged removal and the staged b.txt as they were.
		assertEquals(first, repository.resolve("HEAD"));
		assertEquals("D  a.txt\nA  b.txt", GitTestSupport.git(root, "status", "--short"));
		// Only the repository's own index may remain; any other file named index* would be a
		// leftover of the commit.
		assertEquals(1, repository.getDirectory().list((dir, name) -> name.startsWith("index")).length, "no second Index is left");

		hook.delete();
		// Committing only the removal of a.txt leaves an empty tree, while b.txt stays staged and
		// out of the commit.
		request.getCommitter().commitStaged(paths, "remove a", false, false, ProgressReporter.NULL);
		assertEquals("", GitTestSupport.git(root, "ls-tree", "--name-only", "HEAD"));
		assertEquals("A  b.txt", GitTestSupport.git(root, "status", "--short"));
	}

	@Test
	void checksOutANewBranchAndBackAndReportsAMissingOne() throws Exception {
		// Creates feature at master's commit and switches to it; the null below switches to an
		// existing branch.
		request.getCheckout().checkout(NodeCacheView.of("master"), NodeCacheView.of("feature"), false, false, ProgressReporter.NULL);
		assertEquals("refs/heads/feature", repository.getFullBranch());
		assertEquals(repository.resolve("master"), repository.resolve("feature"));

		request.getCheckout().checkout(NodeCacheView.of("master"), null, false, false, ProgressReporter.NULL);
		assertEquals("refs/heads/master", repository.getFullBranch());

		OperationException e = assertThrows(OperationException.class,
				() -> request.getCheckout().checkout(NodeCacheView.of("missing"), null, false, false, ProgressReporter.NULL));
		// The error names the branch that could not be found.
		assertTrue(e.getMessage().contains("missing"), e.getMessage());
	}

	@Test
	void addsAnAnnotatedTagAndReplacesItOnlyWhenAsked() throws Exception {
		TagOperations tags = request.getTagOperations();
		tags.addTag("v1", null, false, "release 1", Options.get(gitExecutable()));
		RevTag tag = new RevWalk(repository).parseTag(repository.resolve("refs/tags/v1"));
		assertEquals("release 1", tag.getFullMessage().trim());
		assertEquals(repository.resolve("HEAD"), tag.getObject().getId());

		// Without the replace flag an existing tag name is refused.
		assertThrows(OperationException.class, () -> tags.addTag("v1", null, false, null, Options.get(gitExecutable())));
		tags.addTag("v1", null, true, null, Options.get(gitExecutable()));
		// With no message the replacement points at the commit itself, not at a tag object.
		assertEquals(repository.resolve("HEAD"), repository.resolve("refs/tags/v1"));
	}

	@Test
	void appliesAnOlderStashAndDropsJustThatOne() throws Exception {
		write("a.txt", "two\n");
		request.getStashOperations().save(false, false, "first wip", Options.get(gitExecutable()));
		assertEquals("one\n", read("a.txt"));
		ObjectId older = repository.resolve("refs/stash");
		write("a.txt", "three\n");
		request.getStashOperations().save(false, false, "second wip", Options.get(gitExecutable()));
		ObjectId newer = repository.resolve("refs/stash");

		// Applies the older of the two stashes, not the top one; afterwards only the newer stays
		// in the stash reflog.
		request.stashes().apply(CommitIds.of(older), false, true, Options.get(gitExecutable()));

		assertEquals("two\n", read("a.txt"));
		assertEquals(newer, repository.resolve("refs/stash"));
		assertEquals(1, repository.getReflogReader("refs/stash").getReverseEntries().size());
	}

	private void write(String path, String text) throws Exception {
		Files.write(new File(root, path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(root, path).toPath()), StandardCharsets.UTF_8);
	}

	private String read(RevCommit commit, String path) throws Exception {
		TreeWalk walk = TreeWalk.forPath(repository, path, commit.getTree());
		return new String(repository.open(walk.getObjectId(0)).getBytes(), StandardCharsets.UTF_8);
	}
}
