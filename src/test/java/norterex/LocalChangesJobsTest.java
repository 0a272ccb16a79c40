package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.util.FS;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the local changes of the Git window (the repository node,
 * the Index Editor's settings, Undo Last Commit, Edit Last Commit Message and Delete) through the
 * classes their actions run, on a repository holding two commits of a.txt.
 */
class LocalChangesJobsTest {

	/**
	 * Overrides nothing, so every call falls to the interface's own defaults.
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
		git = Git.init().setDirectory(root).call();
		repository = git.getRepository();
		// The identity sits in the repository's own config, so commits made here and by the jobs
		// do not depend on the user's global config.
		StoredConfig config = repository.getConfig();
		config.setString("user", null, "name", "Tester");
		config.setString("user", null, "email", "tester@example.org");
		config.save();
		write("a.txt", "one\n");
		git.add().addFilepattern("a.txt").call();
		git.commit().setMessage("first").call();
		write("a.txt", "two\n");
		git.add().addFilepattern("a.txt").call();
		git.commit().setMessage("second").call();

		// Opened after both commits exist; it is closed before the repository in closeRepository.
		request = GitRepositoryCommandsTest.openRequest(root);
	}

	@AfterEach
	void closeRepository() {
		request.close();
		repository.close();
	}

	@Test
	void repositoryNodeSelectionStandsForTheRootDirectoryOfItsWorkingTree() {
		WorkingTreeDirectory directory = new CommitNodeImpl(VfsPath.ROOT, VfsPath.ROOT, VfsPath.ROOT, null, FileState.MIXED_DIRECTORY,
		                                           EntryFlags.NONE, ReachabilityKind.NONE, ReachabilityKind.NONE, 0);
		// Overrides getDirectories only, so the selection sees one working tree, the root
		// directory.
		RepositoryViewNode repositoryNode = new RepositoryViewNode() {
			public java.util.List getDirectories() {
				return Collections.singletonList(directory);
			}
		};
		CommitSelection selection = new CommitSelection(Collections.singleton(repositoryNode));
		assertSame(directory, selection.getCommit());
		assertTrue(selection.matchesAny(FileState.of(FileState.MIXED_DIRECTORY)));
		// A group without working trees selects no directory.
		assertFalse(new CommitSelection(Collections.singleton(new RepositoryViewNode() {
		})).hasSelection());
	}

	@Test
	void indexEditorFindsTheRepositoryEncodingDefaultsOnceTheSettingsAreLoaded() {
		File settingsDir = new File(root, ".settings");
		settingsDir.mkdirs();
		AppDirectories directories = AppDirectories.create(new File(root, ".app"), new File(root, ".default"), settingsDir);
		SettingsManager settings = new SettingsManager(new HashSet(), directories);
		settings.getPreferences().getProjectSettings().getConfigDefaults().setTextEncoding("ISO-8859-1");
		// The default is seen before anything is saved, straight from the loaded preferences.
		assertEquals("ISO-8859-1", RepositoryGitConfig.open(root, FS.DETECTED).getEncoding());
		// The defaults are written with the preferences and read at the next start.
		settings.save();
		// A second manager reads back what was saved; the set passed to it must stay empty.
		HashSet corrupt = new HashSet();
		new SettingsManager(corrupt, directories);
		assertTrue(corrupt.isEmpty(), corrupt.toString());
	}

	@Test
	void undoLastCommitMovesHeadBackAndKeepsTheChangesStaged() throws Exception {
		RevCommit second = head();
		request.getCommitUndoer().undo(EXECUTOR);
		// HEAD is now the first commit, while the index still writes the second commit's tree, so
		// "two" stays staged.
		assertEquals(second.getParent(0).getId(), repository.resolve("HEAD"));
		assertEquals(second.getTree().getId(), repository.readDirCache().writeTree(repository.newObjectInserter()));
	}

	@Test
	void editLastCommitMessageRewritesOnlyTheMessage() throws Exception {
		RevCommit before = head();
		// An unstaged edit must stay out of the reworded commit and survive in the working tree.
		write("a.txt", "local\n");
		EditCommitMessageAction.editCommitMessage("second, reworded", request, EXECUTOR, ProgressReporter.NULL);

		RevCommit after = head();
		assertEquals("second, reworded", after.getFullMessage().trim());
		assertNotEquals(before.getId(), after.getId());
		assertEquals(before.getTree().getId(), after.getTree().getId(), "the temporary file stays out of the commit");
		assertEquals(0, root.list((dir, name) -> name.startsWith("edit-commit-message.")).length,
		             "no temporary file is left in the working tree");
		assertEquals("local\n", read("a.txt"));
	}

	@Test
	void deleteRemovesTheSelectedLocalFiles() throws Exception {
		write("b.txt", "b\n");
		write("c.txt", "c\n");
		Cancellable running = new Cancellable() {
			public boolean isCancelled() {
				return false;
			}

			public void setRequested(boolean requested) {
			}
		};
		// gone.txt does not exist; the deletion must still finish without an exception and remove
		// the other two files.
		FileDeleter.deleteFiles(Arrays.asList(VfsPath.create("b.txt"), VfsPath.create("c.txt"), VfsPath.create("gone.txt")),
		                          false, false, request.getProjectContext(), (path, type, recursive) -> {
		                          }, ProgressReporter.NULL, running, LogManager.getLogSink("test"));
		assertFalse(new File(root, "b.txt").exists());
		assertFalse(new File(root, "c.txt").exists());
		assertTrue(new File(root, "a.txt").exists());
	}

	@Test
	void commitOfStagedChangesWithFilesUntickedCommitsOnlyTheirStagedContent() throws Exception {
		for (String name : new String[] {"s1.txt", "s2.txt", "s3.txt"}) {
			write(name, name + "\n");
			git.add().addFilepattern(name).call();
		}
		// s2.txt now differs from its staged content "s2.txt\n".
		write("s2.txt", "later\n");
		// The Staged Changes page closed with s3.txt unticked: the choice that CommitChangesAction makes.
		List ticked = Arrays.asList(RepoLocation.of(root, VfsPath.create("s1.txt")), RepoLocation.of(root, VfsPath.create("s2.txt")));
		execute(CommitChangesAction.createCommitOperation(request.getProjectContext(), ticked, false, 3,
		                                            new CommitMessageProvider("two of three"), false, false, null));

		assertEquals("two of three", head().getFullMessage().trim());
		// The commit holds the staged content of s2.txt, not the later edit.
		assertEquals("s2.txt", GitTestSupport.git(root, "show", "HEAD:s2.txt"));
		// The unticked s3.txt stays staged and uncommitted.
		assertEquals("s3.txt", GitTestSupport.git(root, "diff", "--cached", "--name-only"));
		// The working-tree edit of s2.txt is still unstaged.
		assertEquals("s2.txt", GitTestSupport.git(root, "diff", "--name-only"));
		assertEquals("later\n", read("s2.txt"));
	}

	/**
	 * A merge resolved to Ours leaves nothing that differs from HEAD: the Local Changes page, closed
	 * with its untracked file unticked, makes the merge commit.
	 */
	@Test
	void commitOfAMergeResolvedToOursWithNothingTickedMakesTheMergeCommit() throws Exception {
		// r1 starts at the first commit and changes a.txt from "one" to "theirs", while master
		// changed it to "two".
		GitTestSupport.git(root, "checkout", "-q", "-b", "r1", "HEAD~1");
		write("a.txt", "theirs\n");
		GitTestSupport.git(root, "commit", "-q", "-a", "-m", "r1");
		GitTestSupport.git(root, "checkout", "-q", "master");
		// The merge stops on the conflict in a.txt, so a failing exit is allowed.
		GitTestSupport.gitAllowFail(root, "merge", "r1");
		// Taking ours and adding it leaves an index equal to HEAD's tree, with MERGE_HEAD still
		// present.
		GitTestSupport.git(root, "checkout", "--ours", "a.txt");
		GitTestSupport.git(root, "add", "a.txt");
		write("untracked.txt", "not committed\n");

		execute(CommitChangesAction.createCommitOperation(request.getProjectContext(), Collections.emptyList(), true, 0,
		                                            new CommitMessageProvider("merged"), false, false, null));

		// Two parents show that a merge commit was made, although no file was ticked.
		assertEquals(2, head().getParentCount());
		assertFalse(new File(root, ".git/MERGE_HEAD").exists());
		assertEquals("two\n", read("a.txt"));
	}

	@Test
	void unreadableRepositoryConfigIsNotOverwrittenBySavedSettings() throws Exception {
		// The unclosed "[broken" section header makes the file unreadable as a config.
		String text = "[core]\n\trepositoryformatversion = 0\n[remote \"origin\"]\n\turl = /elsewhere\n[broken\n";
		write(".git/config", text);
		try {
			RepositoryGitConfig config = RepositoryGitConfig.open(root, FS.DETECTED);
			config.setFinishRef(null);
			config.save(false);
		} catch (Exception e) {
			// The config cannot be read, so there is nothing to save.
		}
		// The file must match byte for byte whether open or save threw.
		assertEquals(text, read(".git/config"));
	}

	private void execute(Operation operation) throws Exception {
		// Every request the operation asks for is the test's own, so no other repository is
		// opened.
		operation.execute(new RequestSource() {
			public LogRequest open(ProjectContext project) {
				return request;
			}

			public LogRequest createRequest(ProjectContext project, int index, Context context) {
				return request;
			}
		}, new Target(Options.get(GitRepositoryCommandsTest.gitExecutable()), GitTestSupport.nothing(MessageListener.class), VfsPath.ROOT),
				GitTestSupport.nothing(OperationRefresher.class), ProgressReporter.NULL, Cancellable.NONE);
	}

	private RevCommit head() throws Exception {
		RevWalk walk = new RevWalk(repository);
		try {
			return walk.parseCommit(repository.resolve("HEAD"));
		} finally {
			// Released in finally, so the walk's resources are freed even when parsing fails.
			walk.release();
		}
	}

	@Test
	void undoLastCommitIsOfferedUntilTheTrackedBranchHoldsHead() throws Exception {
		Cancellable running = new Cancellable() {
			public boolean isCancelled() {
				return false;
			}

			public void setRequested(boolean requested) {
			}
		};
		assertEquals(Boolean.TRUE, UndoLastCommitFactory.isUndoable(request, running), "a branch that tracks none");
		StoredConfig config = repository.getConfig();
		config.setString("branch", "master", "remote", "origin");
		config.setString("branch", "master", "merge", "refs/heads/master");
		config.save();
		// A forced update, because the remote-tracking ref does not exist yet; it is set to HEAD,
		// so HEAD counts as pushed.
		org.eclipse.jgit.lib.RefUpdate update = repository.updateRef("refs/remotes/origin/master");
		update.setNewObjectId(repository.resolve("HEAD"));
		update.forceUpdate();
		assertEquals(Boolean.FALSE, UndoLastCommitFactory.isUndoable(request, running), "HEAD already pushed");
	}

	@Test
	void deleteOfOneFileFromTheFilesViewNamesItInTheConfirmation() {
		RepositoryFile file = new RepositoryFile(new RepositoryRoot(root), VfsPath.create("b.txt"));
		// A single file from the Files view must give the same message as its bare path.
		assertEquals(DeleteStrings.getConfirmationMessage(VfsPath.create("b.txt")), DeleteStrings.getConfirmationMessage(Collections.singletonList(file)));
	}

	private void write(String path, String text) throws Exception {
		Files.write(new File(root, path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(root, path).toPath()), StandardCharsets.UTF_8);
	}
}
