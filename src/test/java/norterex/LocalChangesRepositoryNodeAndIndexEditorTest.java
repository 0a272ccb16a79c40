package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.lib.StoredConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Stage, Unstage and Discard with the repository node selected (the scan of the whole working
 * tree that their dialogs offer) and the Index Editor's save into the index, on a repository
 * with one commit of a.txt.
 */
class LocalChangesRepositoryNodeAndIndexEditorTest {

	@TempDir
	File root;

	private Git git;

	@BeforeEach
	void createRepository() throws Exception {
		git = Git.init().setDirectory(root).call();
		StoredConfig config = git.getRepository().getConfig();
		config.setString("user", null, "name", "Tester");
		config.setString("user", null, "email", "tester@example.org");
		config.save();
		write("a.txt", "one\n");
		git.add().addFilepattern("a.txt").call();
		git.commit().setMessage("first").call();
	}

	@AfterEach
	void closeRepository() {
		git.getRepository().close();
	}

	@Test
	void stageAndUnstageWithTheRepositoryNodeOfferEveryChangeOfTheWorkingTree() throws Exception {
		write("a.txt", "two\n");
		// write creates the missing folder d.
		write("d/n.txt", "new\n");
		// The filters StageAction and UnstageAction scan with.
		List staged = scan(new PathPairFilter(RefKind.of(RefKind.WORKING_TREE),
		                                      RefTypes.of(RefTypes.UNTRACKED, RefTypes.MODIFIED, RefTypes.CONFLICTED, RefTypes.MISSING), false));
		// The untracked folder's file is listed on its own, and the list is sorted by path.
		assertEquals("[/a.txt MODIFIED, /d/n.txt UNTRACKED]", describe(staged));

		git.add().addFilepattern("a.txt").addFilepattern("d/n.txt").call();
		// After the add, the working tree matches the index, so both files show UNCHANGED there
		// and only their index side differs.
		List unstaged = scan(new PathPairFilter(RefKind.of(RefKind.INDEX_MODIFIED, RefKind.INDEX_ADDED, RefKind.INDEX_REMOVED), null, false));
		assertEquals("[/a.txt UNCHANGED, /d/n.txt UNCHANGED]", describe(unstaged));
		// Index 1 is d/n.txt only because scan sorts by path.
		assertEquals(ChangeType.ADDED, ((FileStatusItem) unstaged.get(1)).getIndexStatus());
		// Discard offers the staged change of a.txt to be reverted to HEAD.
		assertTrue(ChangeType.isStaged(((FileStatusItem) unstaged.get(0)).getIndexStatus()));
	}

	@Test
	void stageWithTheRepositoryNodeLeavesOutAnInitializedSvnExternal() throws Exception {
		// This file declares ext as an external; without it, the nested repository at ext would be
		// listed as untracked.
		write(".gitsvnextmodules", "[submodule \"ext\"]\n\tpath = ext\n\turl = file:///lib/trunk\n\tremote = svn\n");
		git.add().addFilepattern(".gitsvnextmodules").call();
		git.commit().setMessage("external").call();
		// What Initialize Submodule leaves: a repository of its own at the external's path.
		Git.init().setDirectory(new File(root, "ext")).call().getRepository().close();
		write("n.txt", "new\n");
		assertEquals("[/n.txt UNTRACKED]", describe(scan(new PathPairFilter(RefKind.of(RefKind.WORKING_TREE),
		                                                                    RefTypes.of(RefTypes.UNTRACKED, RefTypes.MODIFIED), false))));
	}

	@Test
	void indexEditorSavesTheEditedVersionIntoTheIndex() throws Exception {
		write("a.txt", "one\nlocal\n");
		// Only the index is written; a.txt in the working tree keeps "one\nlocal\n".
		EditorOperation.writeIndex(root, "a.txt", "one\nedited\n".getBytes(StandardCharsets.UTF_8));
		DirCache index = git.getRepository().readDirCache();
		assertEquals("one\nedited\n", new String(git.getRepository().open(index.getEntry("a.txt").getObjectId()).getBytes(), StandardCharsets.UTF_8));
		// The working tree keeps its own version.
		assertEquals("one\nlocal\n", new String(Files.readAllBytes(new File(root, "a.txt").toPath()), StandardCharsets.UTF_8));
		// One staged difference between HEAD and the index: the edited a.txt.
		assertEquals(1, git.diff().setCached(true).call().size());
	}

	/**
	 * Runs the scan the actions schedule for the repository node and returns the files it found,
	 * ordered by path.
	 */
	private List scan(ModifiedFileFilter filter) {
		final List found = new ArrayList();
		File exe = GitRepositoryCommandsTest.gitExecutable();
		RepositorySettings settings = new RepositorySettings(exe, TimeSource.get(), EnvironmentMode.DEFAULT, OutputMode.DEFAULT);
		// Releasing the scan's request closes its session.
		RemoteSession session = new RemoteSession(settings, SessionOptions.defaults(), null, GitFeatures.forExecutable(exe), null);
		// handleResult is overridden to collect the files rather than show them.
		FileSystemScanOperation operation = new FileSystemScanOperation(filter, new FileStateFilter(FileState.STAGED, FileState.ADDED),
		                                                                new TargetRepository(new CacheDir(root), VfsPath.ROOT)) {
			@Override
			protected void handleResult(FileChangeSet changes) {
				found.addAll(changes.getFiles());
			}
		};
		// Any attempt to open another repository fails the test.
		operation.run(project -> new LogRequest(new CacheDir(root), session, other -> {
			throw new AssertionError("no further repository is opened");
		}, 0), ProgressReporter.NULL, new Cancellable() {
			public boolean isCancelled() {
				return false;
			}

			public void setRequested(boolean requested) {
			}
		}, null).accept(null);
		// Sorted by path string, so the order does not depend on the scan and describe gives a
		// fixed text.
		found.sort((left, right) -> ((FileStatusItem) left).getPath().getPath().getPath()
		                            .compareTo(((FileStatusItem) right).getPath().getPath().getPath()));
		return found;
	}

	private static String describe(List files) {
		List text = new ArrayList();
		for (Object file : files) {
			text.add(((FileStatusItem) file).getPath().getPath() + " " + ((FileStatusItem) file).getWorkingTreeStatus());
		}
		return text.toString();
	}

	private void write(String path, String text) throws Exception {
		new File(root, path).getParentFile().mkdirs();
		Files.write(new File(root, path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
