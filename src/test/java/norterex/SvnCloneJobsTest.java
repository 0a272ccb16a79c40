package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jgit.util.FS;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Subversion jobs of a clone: cloning, fetching and pushing back, run through the classes the
 * clone dialog and the pull and push jobs use, on repositories made with the installed svn.
 */
class SvnCloneJobsTest {

	@TempDir
	File dir;

	private AppController application;
	private Process svnserve;
	private boolean answering;

	@Test
	void clonesAStandardLayoutRepository() throws Exception {
		String url = standardRepository();
		File clone = cloneThroughLayout(url);
		assertEquals("refs/remote-tags/svn/tags/v1\nrefs/remotes/svn/branches/b1\nrefs/remotes/svn/trunk",
				run(clone, "git", "for-each-ref", "--format=%(refname)", "refs/remotes", "refs/remote-tags"));
		assertEquals("after tag\nsecond change\nfirst files\nlayout", run(clone, "git", "log", "--format=%s", "refs/remotes/svn/trunk"));
		assertEquals("branch b1 second change", run(clone, "git", "log", "-2", "--format=%s", "refs/remotes/svn/branches/b1")
				.replace('\n', ' '));
		assertEquals("tag v1", run(clone, "git", "log", "-1", "--format=%s", "refs/remote-tags/svn/tags/v1"));
		assertEquals("a.txt\nsrc/m.c", run(clone, "git", "ls-tree", "-r", "--name-only", "refs/remotes/svn/branches/b1"));
		assertTrue(run(clone, "git", "log", "-1", "--format=%b", "refs/remotes/svn/trunk")
				.startsWith("git-svn-id: " + url + "/trunk@6 "));
	}

	@Test
	void clonesABranchWithItsOwnCommitsBetweenTrunkCommitsAndATag() throws Exception {
		String url = standardRepository();
		File branch = new File(dir, "b1wc");
		run(dir, "svn", "checkout", "-q", url + "/branches/b1", branch.getPath());
		Files.write(new File(branch, "src/m.c").toPath(), "int y;\n".getBytes(StandardCharsets.UTF_8));
		run(branch, "svn", "commit", "-q", "-m", "on b1");
		File wc = new File(dir, "wc");
		Files.write(new File(wc, "a.txt").toPath(), "t\n".getBytes(StandardCharsets.UTF_8));
		run(wc, "svn", "commit", "-q", "-m", "on trunk");
		Files.write(new File(branch, "a.txt").toPath(), "b\n".getBytes(StandardCharsets.UTF_8));
		run(branch, "svn", "rm", "-q", "src/m.c");
		run(branch, "svn", "commit", "-q", "-m", "on b1 again");
		run(dir, "svn", "copy", "-q", "-m", "tag v2", url + "/trunk", url + "/tags/v2");
		File clone = cloneThroughLayout(url);
		assertEquals("on trunk\nafter tag\nsecond change\nfirst files\nlayout", run(clone, "git", "log", "--format=%s", "refs/remotes/svn/trunk"));
		assertEquals("on b1 again\non b1\nbranch b1", run(clone, "git", "log", "-3", "--format=%s", "refs/remotes/svn/branches/b1"));
		assertEquals("int y;", run(clone, "git", "show", "refs/remotes/svn/branches/b1~1:src/m.c"));
		assertEquals("a.txt", run(clone, "git", "ls-tree", "-r", "--name-only", "refs/remotes/svn/branches/b1"));
		assertEquals("tag v2", run(clone, "git", "log", "-1", "--format=%s", "refs/remote-tags/svn/tags/v2"));
		assertEquals("on trunk", run(clone, "git", "log", "-1", "--format=%s", "HEAD"));
	}

	@Test
	void clonesABranchCopiedFromATrunkWithEolStyle() throws Exception {
		String url = standardRepository();
		File wc = new File(dir, "wc");
		run(wc, "svn", "propset", "-q", "svn:eol-style", "native", "a.txt");
		run(wc, "svn", "commit", "-q", "-m", "eol style");
		run(dir, "svn", "copy", "-q", "-m", "branch b2", url + "/trunk", url + "/branches/b2");
		Files.write(new File(wc, "a.txt").toPath(), "e\n".getBytes(StandardCharsets.UTF_8));
		run(wc, "svn", "commit", "-q", "-m", "after b2");
		File clone = cloneThroughLayout(url);
		assertEquals("after b2\neol style\nafter tag", run(clone, "git", "log", "-3", "--format=%s", "refs/remotes/svn/trunk"));
		assertEquals("branch b2\neol style", run(clone, "git", "log", "-2", "--format=%s", "refs/remotes/svn/branches/b2"));
		assertEquals("/a.txt text=auto", run(clone, "git", "show", "refs/remotes/svn/branches/b2:.gitattributes"));
	}

	@Test
	void clonesADirectoryAndAFileWhoseNamesShareAPrefixIntoASortedTree() throws Exception {
		String url = standardRepository();
		File wc = new File(dir, "wc");
		new File(wc, "a").mkdir();
		Files.write(new File(wc, "a/r.txt").toPath(), "r\n".getBytes(StandardCharsets.UTF_8));
		run(wc, "svn", "add", "-q", "a");
		run(wc, "svn", "commit", "-q", "-m", "directory a");
		File clone = cloneThroughLayout(url);
		// Git sorts the directory "a" as "a/", after the file "a.txt"; fsck refuses a tree in other order.
		assertEquals("a.txt\na\nsrc", run(clone, "git", "ls-tree", "--name-only", "refs/remotes/svn/trunk"));
		run(clone, "git", "fsck", "--no-dangling");
	}

	@Test
	void clonePageDiscoversTheStandardLayoutFromTheTrunkUrl() throws Exception {
		String url = standardRepository();
		// What the Clone page's Next runs for a Subversion URL (CloneRepositoryPage.discoverLayout).
		RefTypes layout = RefTypes.forLocation(SvnLocation.ofHead(SvnUrl.parseDecoded(url + "/trunk")), ConfigScope.DEFAULT);
		assertTrue(layout.isFullLayout());
		assertEquals(url, layout.getSecondary().getUrl().toString());
		assertEquals("trunk:refs/remotes/svn/trunk;branches/*:refs/remotes/svn/branches/*;tags/*:refs/remote-tags/svn/tags/*;",
				layout.getSecondaryMapping().toString());
		// A wrong URL is refused, and the page shows why.
		assertThrows(VcsException.class, () -> RefTypes.forLocation(SvnLocation.ofHead(SvnUrl.parseDecoded(url + "-missing")),
				ConfigScope.DEFAULT));
	}

	@Test
	void clonesARepositoryWithoutStandardLayout() throws Exception {
		File repository = new File(dir, "plain");
		run(dir, "svnadmin", "create", repository.getPath());
		String url = "file://" + repository.getPath();
		File wc = new File(dir, "plainwc");
		run(dir, "svn", "checkout", "-q", url, wc.getPath());
		Files.write(new File(wc, "p.txt").toPath(), "p\n".getBytes(StandardCharsets.UTF_8));
		run(wc, "svn", "add", "-q", "p.txt");
		run(wc, "svn", "commit", "-q", "-m", "plain 1");
		new File(wc, "d").mkdir();
		Files.write(new File(wc, "d/r.txt").toPath(), "r\n".getBytes(StandardCharsets.UTF_8));
		run(wc, "svn", "add", "-q", "d");
		run(wc, "svn", "propset", "-q", "svn:eol-style", "native", "p.txt");
		run(wc, "svn", "commit", "-q", "-m", "plain 2");
		RefTypes layout = RefTypes.forLocation(SvnLocation.ofHead(SvnUrl.parseDecoded(url)), ConfigScope.DEFAULT);
		assertTrue(!layout.isFullLayout());
		File clone = new File(dir, "clone");
		GitSvnBridge.cloneSvn(layout.getPrimary(), layout.getPrimary(), null, layout.getPrimaryMapping(), clone,
				ConfigScope.DEFAULT, FileSystemAccess.DEFAULT, new RepositoryAccess(FileSystemAccess.DEFAULT),
				ProgressReporter.NULL, Cancellable.NONE);
		assertEquals("plain 2\nplain 1", run(clone, "git", "log", "--format=%s", "HEAD"));
		assertEquals(".gitattributes\nd/r.txt\np.txt", run(clone, "git", "ls-tree", "-r", "--name-only", "HEAD"));
	}

	@Test
	void fetchesNewRevisionsIntoTheirBranch() throws Exception {
		String url = standardRepository();
		File clone = cloneThroughLayout(url);
		File wc = new File(dir, "wc");
		Files.write(new File(wc, "a.txt").toPath(), "changed\n".getBytes(StandardCharsets.UTF_8));
		run(wc, "svn", "commit", "-q", "-m", "remote change");
		GitSvnRepository repository = GitSvnRepository.open(clone, ConfigScope.DEFAULT, FileSystemAccess.DEFAULT);
		try {
			new GitSvnBridge(repository, new RepositoryAccess(FileSystemAccess.DEFAULT), null, clone)
					.fetch(RepositoryType.SVN, (MessageListener) null, ProgressReporter.NULL, Cancellable.NONE);
		} finally {
			repository.close();
		}
		assertEquals("remote change", run(clone, "git", "log", "-1", "--format=%s", "refs/remotes/svn/trunk"));
		assertEquals("branch b1", run(clone, "git", "log", "-1", "--format=%s", "refs/remotes/svn/branches/b1"));
	}

	@Test
	void fetchRefusesTheRevisionsOfARepositoryThatReplacedTheClonedOne() throws Exception {
		String url = standardRepository();
		File clone = cloneThroughLayout(url);
		String trunk = run(clone, "git", "rev-parse", "refs/remotes/svn/trunk");
		File wc = new File(dir, "wc");
		Files.write(new File(wc, "a.txt").toPath(), "other\n".getBytes(StandardCharsets.UTF_8));
		run(wc, "svn", "commit", "-q", "-m", "other repository");
		run(dir, "svnadmin", "setuuid", new File(dir, "repo").getPath());
		GitSvnRepository repository = GitSvnRepository.open(clone, ConfigScope.DEFAULT, FileSystemAccess.DEFAULT);
		try {
			assertThrows(OperationException.class, () -> new GitSvnBridge(repository, new RepositoryAccess(FileSystemAccess.DEFAULT), null, clone)
					.fetch(RepositoryType.SVN, (MessageListener) null, ProgressReporter.NULL, Cancellable.NONE));
		} finally {
			repository.close();
		}
		assertEquals(trunk, run(clone, "git", "rev-parse", "refs/remotes/svn/trunk"));
	}

	@Test
	void pullPushAndSynchronizeFindTheRemoteAndTrackingOfTheProgramsOwnClone() throws Exception {
		File clone = cloneThroughLayout(standardRepository());
		// What Pull is offered on (PullRemoteAction), Push (PushRefTask, PushMapper) and Push To
		// (RemoteLookup) push to, and what Synchronize (SyncPlanner) syncs with.
		RemoteInfo remotes = RemoteInfo.load(clone);
		assertEquals("svn", remotes.getName());
		assertTrue(remotes.isSvn());
		GitRepositorySnapshot repository = GitRepositorySnapshot.open(clone, (LocalRepository) null);
		assertEquals("refs/remotes/svn/trunk", repository.getUpstreamBranch().getFullName());
		assertTrue(PushMapper.remoteFor(repository, repository.getBranch(), null, null).getRemoteRef().isSvn());
		assertTrue(((RemoteItem) RemoteLookup.remotesOf(repository).get(0)).getRemoteRef().isSvn());
		RemoteUrlEntry sync = (RemoteUrlEntry) RebaseUtils.getRemotes(repository).get(0);
		assertTrue(((RemoteBranchState) sync.getUrlEntry()).isTracking());
	}

	/**
	 * The push sends the local commits, and the working tree keeps its own changes, staged or not.
	 */
	@Test
	void pushesALocalCommitToSubversionKeepingTheLocalChanges() throws Exception {
		String url = standardRepository();
		File clone = cloneThroughLayout(url);
		run(clone, "git", "reset", "-q", "--hard");
		Files.write(new File(clone, "pushed.txt").toPath(), "pushed\n".getBytes(StandardCharsets.UTF_8));
		run(clone, "git", "add", "pushed.txt");
		run(clone, "git", "-c", "user.name=T", "-c", "user.email=t@e", "commit", "-q", "-m", "local commit");
		Files.write(new File(clone, "a.txt").toPath(), "a\nb\nc\nd\n".getBytes(StandardCharsets.UTF_8));
		run(clone, "git", "-c", "user.name=T", "-c", "user.email=t@e", "commit", "-q", "-am", "second local commit");
		Files.write(new File(clone, "staged.txt").toPath(), "staged\n".getBytes(StandardCharsets.UTF_8));
		run(clone, "git", "add", "staged.txt");
		Files.write(new File(clone, "a.txt").toPath(), "edited\n".getBytes(StandardCharsets.UTF_8));
		push(clone);
		assertEquals("local commit", run(dir, "svn", "log", "-r", "7", "--xml", url).replaceAll("(?s).*<msg>(.*)</msg>.*", "$1"));
		assertEquals("second local commit", run(dir, "svn", "log", "-r", "8", "--xml", url).replaceAll("(?s).*<msg>(.*)</msg>.*", "$1"));
		assertEquals("pushed\n", run(dir, "svn", "cat", url + "/trunk/pushed.txt") + "\n");
		assertEquals("M a.txt\nA  staged.txt", run(clone, "git", "status", "--porcelain"));
		assertEquals("edited", run(clone, "cat", "a.txt"));
		// The local branch stands on the pushed revisions, so nothing is left to push and a later
		// Pull fast-forwards.
		assertEquals(run(clone, "git", "rev-parse", "refs/remotes/svn/trunk"), run(clone, "git", "rev-parse", "HEAD"));
	}

	@Test
	void commitAndPushOfTheProgramsOwnCloneReachesSubversion() throws Exception {
		String url = standardRepository();
		File clone = cloneThroughLayout(url);
		run(clone, "git", "reset", "-q", "--hard");
		// The branch as an earlier Push left it: linked to the SVN branch in .git/config too.
		run(clone, "git", "config", "branch.master.remote", "svn");
		run(clone, "git", "config", "user.name", "T");
		run(clone, "git", "config", "user.email", "t@e");
		Files.write(new File(clone, "a.txt").toPath(), "committed and pushed\n".getBytes(StandardCharsets.UTF_8));
		GitRepositorySnapshot repository = GitRepositorySnapshot.open(clone, (LocalRepository) null);
		// The target that the commit page's Commit & Push takes, read from HEAD's branch as the
		// Commit action reads it.
		RemoteRef target = CommitChangesAction.pushTargetOf(CommitChangesAction.HeadState.read(clone).upstreamRemote, repository.getRefs());
		LogRequest request = GitRepositoryCommandsTest.openRequest(clone);
		try {
			CommitChangesAction.createCommitOperation(repository, List.of(RepoLocation.of(clone, VfsPath.create("a.txt"))), true, 0,
					new CommitMessageProvider("commit and push"), false, false, target).execute(new RequestSource() {
						public LogRequest open(ProjectContext project) {
							return request;
						}

						public LogRequest createRequest(ProjectContext project, int index, Context context) {
							return request;
						}
					}, new Target(Options.get(GitRepositoryCommandsTest.gitExecutable()), GitTestSupport.nothing(MessageListener.class),
							VfsPath.ROOT), GitTestSupport.nothing(OperationRefresher.class), ProgressReporter.NULL, Cancellable.NONE);
		} finally {
			request.close();
		}
		assertEquals("commit and push", run(dir, "svn", "log", "-r", "7", "--xml", url).replaceAll("(?s).*<msg>(.*)</msg>.*", "$1"));
		assertEquals("committed and pushed", run(dir, "svn", "cat", url + "/trunk/a.txt"));
	}

	/**
	 * The conditions of Push with the repository selected, on a commit that adds an ignore file:
	 * the push asks about the recursive property addition, naming the file and its pattern.
	 */
	@Test
	void pushWarnsOfAnIgnorePatternThatACommitAdds() throws Exception {
		File clone = cloneThroughLayout(standardRepository());
		run(clone, "git", "reset", "-q", "--hard");
		Files.write(new File(clone, "src/.gitignore").toPath(), "*.tmp\n".getBytes(StandardCharsets.UTF_8));
		run(clone, "git", "add", "src/.gitignore");
		run(clone, "git", "-c", "user.name=T", "-c", "user.email=t@e", "commit", "-q", "-m", "ignore");
		PushCheckResult conditions = pushConditions(clone);
		assertEquals("src/.gitignore", conditions.getBranchName());
		assertEquals("*.tmp", conditions.getPattern());
	}

	/**
	 * A pattern appended to the ignore file of the trunk is pushed into its svn:ignore beside the
	 * earlier ones, and into the folders below, as the push's question says.
	 */
	@Test
	void pushOfAnAppendedIgnorePatternKeepsTheEarlierOnesInSvnIgnore() throws Exception {
		String url = standardRepository();
		File wc = new File(dir, "wc");
		run(wc, "svn", "update", "-q");
		run(wc, "svn", "propset", "-q", "svn:ignore", "*.tmp", ".");
		run(wc, "svn", "commit", "-q", "-m", "ignore tmp");
		File clone = cloneThroughLayout(url);
		run(clone, "git", "reset", "-q", "--hard");
		Files.write(new File(clone, ".gitignore").toPath(), "/*.tmp\n*.bak\n".getBytes(StandardCharsets.UTF_8));
		run(clone, "git", "-c", "user.name=T", "-c", "user.email=t@e", "commit", "-q", "-am", "ignore bak");
		assertEquals("*.bak", pushConditions(clone).getPattern());
		push(clone);
		assertEquals("*.tmp\n*.bak", run(dir, "svn", "propget", "svn:ignore", url + "/trunk"));
		assertEquals("*.bak", run(dir, "svn", "propget", "svn:ignore", url + "/trunk/src"));
	}

	/**
	 * A push that a local edit stops after SVN has the commit: the branch stands on the pushed
	 * revision, the edit stays on disk and the conflict is reported; once the edit is stashed, the
	 * next push sends nothing twice.
	 */
	@Test
	void pushStoppedByALocalEditLeavesTheBranchOnThePushedRevision() throws Exception {
		String url = standardRepository();
		File clone = cloneThroughLayout(url);
		run(clone, "git", "reset", "-q", "--hard");
		File wc = new File(dir, "wc");
		Files.write(new File(wc, "a.txt").toPath(), "from svn\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(wc, "src/m.c").toPath(), "int z;\n".getBytes(StandardCharsets.UTF_8));
		run(wc, "svn", "commit", "-q", "-m", "svn change");
		commitFile(clone, "new3.txt", "add new3");
		Files.write(new File(clone, "a.txt").toPath(), "edited\n".getBytes(StandardCharsets.UTF_8));
		PushFailedException e = assertThrows(PushFailedException.class, () -> push(clone));
		assertTrue(String.valueOf(e.getDetail()).contains("a.txt"), String.valueOf(e.getDetail()));
		assertEquals("add new3", svnMessage(url, 8));
		assertEquals(run(clone, "git", "rev-parse", "refs/remotes/svn/trunk"), run(clone, "git", "rev-parse", "HEAD"));
		// The file that only SVN changed follows the pushed revision.
		assertEquals("M a.txt", run(clone, "git", "status", "--porcelain"));
		assertEquals("edited", run(clone, "cat", "a.txt"));
		run(clone, "git", "-c", "user.name=T", "-c", "user.email=t@e", "stash", "-q");
		push(clone);
		assertEquals("8", run(dir, "svnlook", "youngest", new File(dir, "repo").getPath()));
		assertEquals("from svn", run(clone, "cat", "a.txt"));
	}

	/** Two folders of one depth renamed in one commit both reach Subversion as copies of the old ones. */
	@Test
	void pushSendsTwoFolderRenamesOfOneDepthAsCopies() throws Exception {
		String url = standardRepository();
		File wc = new File(dir, "wc");
		for (String folder : new String[] {"one", "two"}) {
			new File(wc, folder).mkdir();
			for (String file : new String[] {"a", "b", "c"}) {
				Files.write(new File(wc, folder + "/" + file).toPath(), (folder + file + "\n").getBytes(StandardCharsets.UTF_8));
			}
		}
		run(wc, "svn", "add", "-q", "one", "two");
		run(wc, "svn", "commit", "-q", "-m", "folders");
		File clone = cloneThroughLayout(url);
		run(clone, "git", "mv", "one", "uno");
		run(clone, "git", "mv", "two", "dos");
		run(clone, "git", "-c", "user.name=T", "-c", "user.email=t@e", "commit", "-q", "-m", "renamed");
		push(clone);
		String changes = run(dir, "svn", "log", "-q", "-v", "-r", "8", url);
		assertTrue(changes.contains("A /trunk/uno (from /trunk/one:7)"), changes);
		assertTrue(changes.contains("A /trunk/dos (from /trunk/two:7)"), changes);
	}

	/** Two local commits made while SVN got a new revision both go in one push. */
	@Test
	void pushSendsEveryLocalCommitAfterANewSvnRevision() throws Exception {
		String url = standardRepository();
		File clone = cloneThroughLayout(url);
		run(clone, "git", "reset", "-q", "--hard");
		File wc = new File(dir, "wc");
		Files.write(new File(wc, "a.txt").toPath(), "from svn\n".getBytes(StandardCharsets.UTF_8));
		run(wc, "svn", "commit", "-q", "-m", "svn change");
		commitFile(clone, "y.txt", "E1");
		commitFile(clone, "z.txt", "E2");
		push(clone);
		assertEquals("E1", svnMessage(url, 8));
		assertEquals("E2", svnMessage(url, 9));
		assertEquals(run(clone, "git", "rev-parse", "refs/remotes/svn/trunk"), run(clone, "git", "rev-parse", "HEAD"));
		assertEquals("", run(clone, "git", "status", "--porcelain"));
	}

	/**
	 * A pushed ignore file of a new folder becomes the folder's svn:ignore. The fetch after the
	 * push writes it back as the first commit's IgnoreFileUpdater does for a folder that has no
	 * ignore file of its own yet: into the root's, under the folder's path.
	 */
	@Test
	void pushOfAFoldersIgnoreFileSetsItsSvnIgnore() throws Exception {
		String url = standardRepository();
		File clone = cloneThroughLayout(url);
		run(clone, "git", "reset", "-q", "--hard");
		new File(clone, "lib").mkdir();
		Files.write(new File(clone, "lib/.gitignore").toPath(), "*.tmp\n".getBytes(StandardCharsets.UTF_8));
		run(clone, "git", "add", "lib/.gitignore");
		run(clone, "git", "-c", "user.name=T", "-c", "user.email=t@e", "commit", "-q", "-m", "ignore in lib");
		push(clone);
		assertEquals("*.tmp", run(dir, "svn", "propget", "svn:ignore", url + "/trunk/lib"));
		assertEquals("lib/*.tmp", run(clone, "git", "show", "HEAD:.gitignore"));
		assertEquals(run(clone, "git", "rev-parse", "refs/remotes/svn/trunk"), run(clone, "git", "rev-parse", "HEAD"));
		assertEquals("", run(clone, "git", "status", "--porcelain"));
	}

	/**
	 * Check Out of an svn branch, as the Switch page runs it, makes a local branch that tracks the
	 * branch: Push of the local branch sends its commits there, a second one too.
	 */
	@Test
	void checkOutOfAnSvnBranchMakesALocalBranchThatPushesToIt() throws Exception {
		String url = standardRepository();
		File clone = cloneThroughLayout(url);
		run(clone, "git", "reset", "-q", "--hard");
		LogRequest request = GitRepositoryCommandsTest.openRequest(clone);
		try {
			new SwitchBranchCommand(new CacheDir(clone), NodeCacheView.ofRemote("svn", "branches/b1"), NodeCacheView.localBranch("branches/b1"),
					false, false, false, false, null).execute(new TargetRepository(new CacheDir(clone), VfsPath.ROOT), request,
					new Target(Options.get(GitRepositoryCommandsTest.gitExecutable()), GitTestSupport.nothing(MessageListener.class), VfsPath.ROOT),
					GitTestSupport.nothing(OperationRefresher.class), ProgressReporter.NULL, Cancellable.NONE);
		} finally {
			request.close();
		}
		List branch = List.of(NodeCacheView.localBranch("branches/b1"));
		commitFile(clone, "b.txt", "on b1");
		push(clone, branch);
		commitFile(clone, "c.txt", "again on b1");
		push(clone, branch);
		assertEquals("on b1", svnMessage(url, 7));
		assertEquals("c.txt", run(dir, "svn", "cat", url + "/branches/b1/c.txt"));
		assertEquals(run(clone, "git", "rev-parse", "refs/remotes/svn/branches/b1"), run(clone, "git", "rev-parse", "branches/b1"));
	}

	/** Push of a branch goes to the svn remote that the branch is linked to, not to another one the repository has. */
	@Test
	void pushOfABranchFindsItsOwnRemoteAmongTwoSvnRemotes() throws Exception {
		String url = standardRepository();
		File clone = cloneThroughLayout(url);
		run(clone, "git", "reset", "-q", "--hard");
		run(dir, "svnadmin", "create", new File(dir, "other").getPath());
		String config = ".git/svn/.svngit/svngitkit.config";
		run(clone, "git", "config", "-f", config, "svn-git-remote.other.url", "file://" + new File(dir, "other").getPath());
		run(clone, "git", "config", "-f", config, "svn-git-remote.other.fetch", "trunk:refs/remotes/other/trunk");
		commitFile(clone, "b.txt", "on trunk");
		push(clone, List.of(NodeCacheView.localBranch("master")));
		assertEquals("on trunk", svnMessage(url, 7));
	}

	/**
	 * Push of a clone of a password-protected svnserve, in a request of the program's own: the
	 * login that the clone was given serves the push, which asks nothing more.
	 */
	@Test
	void pushOfAPasswordProtectedCloneSendsWithTheClonesLogin(@TempDir File settingsDir) throws Exception {
		String url = standardRepository();
		application = GitTestSupport.application(settingsDir);
		List<String> shown = answerLogins("secret");
		File clone = cloneWithLogin(serve("secret"));
		commitFile(clone, "pushed.txt", "pushed with the clone's login");
		inRequest(clone, SvnCloneJobsTest::pushRequest);
		assertEquals("pushed with the clone's login", svnMessage(url, 7));
		assertEquals(run(clone, "git", "rev-parse", "refs/remotes/svn/trunk"), run(clone, "git", "rev-parse", "HEAD"));
		// The clone asked for the login and told that it was kept; the push asked nothing.
		assertEquals(List.of("Authentication", "Set Master Password", "Password"), shown);
	}

	/** Pull once svnserve refuses the clone's login: the login is asked again, then the new revision arrives. */
	@Test
	void pullOfAPasswordProtectedCloneAsksAgainForARefusedLogin(@TempDir File settingsDir) throws Exception {
		standardRepository();
		application = GitTestSupport.application(settingsDir);
		List<String> shown = answerLogins("secret", "changed");
		File clone = cloneWithLogin(serve("secret"));
		setPassword("changed");
		File wc = new File(dir, "wc");
		Files.write(new File(wc, "a.txt").toPath(), "from svn\n".getBytes(StandardCharsets.UTF_8));
		run(wc, "svn", "commit", "-q", "-m", "svn change");
		inRequest(clone, request -> request.getSvnBridge().fetch(RepositoryType.SVN, null, ProgressReporter.NULL, Cancellable.NONE));
		assertEquals("svn change", run(clone, "git", "log", "-1", "--format=%s", "refs/remotes/svn/trunk"));
		assertEquals(List.of("Authentication", "Set Master Password", "Password", "Authentication", "Password"), shown);
	}

	/**
	 * The login entered for a clone of the trunk, after a wrong password, is kept in the credential
	 * store under the repository root, its password behind the master password: after a restart
	 * (settings saved as Exit saves them, then read again) Preferences > Authentication lists it and
	 * a push asks only the master password; once removed there, the next push asks again.
	 */
	@Test
	void svnLoginOfACloneIsKeptAcrossARestartUntilRemovedInThePreferences(@TempDir File settingsDir) throws Exception {
		String url = standardRepository();
		application = GitTestSupport.application(settingsDir);
		List<String> shown = answerLogins("wrong", "secret", "secret");
		String served = serve("secret");
		File clone = cloneWithLogin(served + "/trunk");
		application.getSettingsManager().save();
		application.getFileMonitor().shutdown();
		application = GitTestSupport.application(settingsDir);
		List entries = application.getSettingsManager().getCredentials().getCredentials(PathAliasMap.createWithHomeAlias());
		assertEquals(List.of(served, "user: alice"), List.of(((CredentialEntry) entries.get(0)).getLocation(), ((CredentialEntry) entries.get(0)).getDetails()));
		commitFile(clone, "kept.txt", "pushed after a restart");
		inRequest(clone, SvnCloneJobsTest::pushRequest);
		((CredentialEntry) entries.get(0)).remove();
		commitFile(clone, "asked.txt", "pushed once asked again");
		inRequest(clone, SvnCloneJobsTest::pushRequest);
		assertEquals("pushed after a restart", svnMessage(url, 7));
		assertEquals("pushed once asked again", svnMessage(url, 8));
		assertEquals(List.of("Authentication", "Authentication", "Set Master Password", "Password", "Master Password", "Authentication", "Password"), shown);
	}

	/** A login asked for a push and cancelled cancels the push, and SVN gets nothing. */
	@Test
	void cancelledSvnLoginCancelsThePushAndSendsNothing(@TempDir File settingsDir) throws Exception {
		standardRepository();
		application = GitTestSupport.application(settingsDir);
		List<String> shown = answerLogins("secret", null);
		File clone = cloneWithLogin(serve("secret"));
		setPassword("changed");
		commitFile(clone, "kept.txt", "kept local");
		OperationException e = assertThrows(OperationException.class, () -> inRequest(clone, SvnCloneJobsTest::pushRequest));
		assertEquals("Pushing to SVN was cancelled.", e.getMessage());
		assertEquals(List.of("Authentication", "Set Master Password", "Password", "Authentication"), shown);
		assertEquals("6", run(dir, "svnlook", "youngest", new File(dir, "repo").getPath()));
		assertEquals("kept local", run(clone, "git", "log", "-1", "--format=%s"));
	}

	/** A push to a file:// URL with the program's SVN credentials names the system account as svn does, asking nothing. */
	@Test
	void pushToAFileUrlWithTheProgramsCredentialsAsksNoLogin(@TempDir File settingsDir) throws Exception {
		String url = standardRepository();
		application = GitTestSupport.application(settingsDir);
		List<String> shown = answerLogins();
		File clone = cloneThroughLayout(url);
		run(clone, "git", "reset", "-q", "--hard");
		commitFile(clone, "local.txt", "over file url");
		inRequest(clone, SvnCloneJobsTest::pushRequest);
		assertEquals("over file url", svnMessage(url, 7));
		assertEquals(System.getProperty("user.name"), run(dir, "svn", "propget", "--revprop", "-r", "7", "svn:author", url));
		assertEquals(List.of(), shown);
	}

	private static void pushRequest(LogRequest request) throws Exception {
		request.getSvnPusher().push(RepositoryType.SVN, null, null, false, (MessageListener) null, ProgressReporter.NULL, Cancellable.NONE);
	}

	/** Runs the work on a request that the program's project services open on the clone. */
	private void inRequest(File clone, RequestWork work) throws Exception {
		Context parent = ConflictTracker.instance.getParentProvider();
		inBackground(() -> {
			LogRequest request = application.getPanels().createNode(new CacheDir(clone), 0, parent);
			try {
				work.run(request);
			} finally {
				request.close();
			}
		});
	}

	/** Runs the work on a thread of its own, as the program's tasks run, while the display shows their dialogs. */
	private static void inBackground(Work work) throws Exception {
		Exception[] failure = new Exception[1];
		Thread task = new Thread(() -> {
			try {
				work.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		task.start();
		while (task.isAlive()) {
			GitTestSupport.until(() -> !task.isAlive());
		}
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	private interface Work {
		void run() throws Exception;
	}

	private interface RequestWork {
		void run(LogRequest request) throws Exception;
	}

	/** The clone that the clone dialog makes, with the program's SVN credentials, of the trunk's layout. */
	private File cloneWithLogin(String url) throws Exception {
		File clone = new File(dir, "clone");
		ConfigScope credentials = AppSvnCredentials.forContext(ConflictTracker.instance.getParentProvider());
		inBackground(() -> {
			RefTypes layout = RefTypes.forLocation(SvnLocation.ofHead(SvnUrl.parseDecoded(url)), credentials);
			GitSvnBridge.cloneSvn(layout.getSecondary(), layout.getSecondary(), null, layout.getSecondaryMapping(), clone,
					credentials, FileSystemAccess.DEFAULT, new RepositoryAccess(FileSystemAccess.DEFAULT), ProgressReporter.NULL, Cancellable.NONE);
		});
		run(clone, "git", "reset", "-q", "--hard");
		return clone;
	}

	/** Serves the repository of standardRepository with svnserve, alice's login required; its svn:// URL. */
	private String serve(String password) throws Exception {
		Files.write(new File(dir, "repo/conf/svnserve.conf").toPath(),
				"[general]\nanon-access = none\nauth-access = write\npassword-db = passwd\nrealm = jobs\n".getBytes(StandardCharsets.UTF_8));
		setPassword(password);
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		svnserve = new ProcessBuilder("svnserve", "-d", "--foreground", "--listen-host", "127.0.0.1", "--listen-port",
				String.valueOf(port), "-r", dir.getPath()).start();
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				break;
			} catch (IOException e) {
				// not listening yet
			}
		}
		return "svn://127.0.0.1:" + port + "/repo";
	}

	private void setPassword(String password) throws IOException {
		Files.write(new File(dir, "repo/conf/passwd").toPath(), ("[users]\nalice = " + password + "\n").getBytes(StandardCharsets.UTF_8));
	}

	@AfterEach
	void stopServing() {
		answering = false;
		if (svnserve != null) {
			svnserve.destroy();
		}
		if (application != null) {
			application.getFileMonitor().shutdown();
		}
	}

	/**
	 * Answers each login page that shows with alice and the next password, cancelling it where
	 * that is null or none is left, and closes the other dialogs; the titles of the dialogs shown.
	 */
	private List<String> answerLogins(String... passwords) {
		List<String> shown = new ArrayList<String>();
		List<String> left = new ArrayList<String>(Arrays.asList(passwords));
		answering = true;
		Consumer<PageHandle>[] answer = new Consumer[1];
		answer[0] = dialog -> {
			if (!answering) {
				return;
			}
			shown.add(dialog.getShell().getText());
			List<Text> fields = new ArrayList<Text>();
			for (Control control : GitTestSupport.controls(dialog.getShell())) {
				if (control instanceof Text) {
					fields.add((Text) control);
				}
			}
			// The master password pages get alice in each field.
			boolean master = dialog.getShell().getText().endsWith("Master Password");
			String password = master ? "alice" : fields.isEmpty() || left.isEmpty() ? null : left.remove(0);
			if (password == null) {
				dialog.close(-1);
			} else {
				fields.get(0).setText("alice");
				fields.get(fields.size() - 1).setText(password);
				((ButtonBarPage) dialog).okPressed();
			}
			GitTestSupport.answerNextDialog(answer[0]);
		};
		GitTestSupport.answerNextDialog(answer[0]);
		return shown;
	}

	private String svnMessage(String url, int revision) throws Exception {
		return run(dir, "svn", "log", "-r", String.valueOf(revision), "--xml", url).replaceAll("(?s).*<msg>(.*)</msg>.*", "$1");
	}

	private static void commitFile(File clone, String name, String message) throws Exception {
		Files.write(new File(clone, name).toPath(), (name + "\n").getBytes(StandardCharsets.UTF_8));
		run(clone, "git", "add", name);
		run(clone, "git", "-c", "user.name=T", "-c", "user.email=t@e", "commit", "-q", "-m", message);
	}

	/** What the Push job runs for a clone of Subversion: its current branch is pushed. */
	private static void push(File clone) throws Exception {
		push(clone, null);
	}

	/** What the Push job runs for a clone of Subversion: the branches, else the current branch. */
	private static void push(File clone, List branches) throws Exception {
		GitSvnRepository repository = GitSvnRepository.open(clone, ConfigScope.DEFAULT, FileSystemAccess.DEFAULT);
		try {
			new GitSvnBridge(repository, new RepositoryAccess(FileSystemAccess.DEFAULT), null, clone)
					.push(RepositoryType.SVN, branches, null, false, (MessageListener) null, ProgressReporter.NULL, Cancellable.NONE);
		} finally {
			repository.close();
		}
	}

	/** The conditions that Push with the repository selected checks before it pushes. */
	private static PushCheckResult pushConditions(File clone) {
		LogRequest request = GitRepositoryCommandsTest.openRequest(clone);
		return PushConditions.create(NodeCacheView.NONE, GitRepositorySnapshot.open(clone, (LocalRepository) null), repository -> request, Runnable::run)
				.checkConditions(GitTestSupport.nothing(Context.class));
	}

	@Test
	void failingPushShowsTheReasonSubversionGives() throws Exception {
		String url = standardRepository();
		File clone = cloneThroughLayout(url);
		File hook = new File(dir, "repo/hooks/pre-commit");
		Files.write(hook.toPath(), "#!/bin/sh\necho 'commits are closed' >&2\nexit 1\n".getBytes(StandardCharsets.UTF_8));
		hook.setExecutable(true);
		run(clone, "git", "reset", "-q", "--hard");
		Files.write(new File(clone, "a.txt").toPath(), "refused\n".getBytes(StandardCharsets.UTF_8));
		run(clone, "git", "-c", "user.name=T", "-c", "user.email=t@e", "commit", "-q", "-am", "refused commit");
		try {
			push(clone);
			fail("the hook refuses the commit");
		} catch (PushFailedException e) {
			assertTrue(e.getDetail() != null && e.getDetail().contains("commits are closed"), String.valueOf(e.getDetail()));
		}
	}

	@Test
	void clonesIgnoreEolStyleAndExternalsAsGitFilesAndSubmodules() throws Exception {
		String url = standardRepository();
		File wc = new File(dir, "wc");
		run(wc, "svn", "update", "-q");
		run(wc, "svn", "propset", "-q", "svn:ignore", "*.o", ".");
		// n.txt is added with its eol-style in the same commit, as auto-props do.
		Files.write(new File(wc, "n.txt").toPath(), "n\n".getBytes(StandardCharsets.UTF_8));
		run(wc, "svn", "add", "-q", "n.txt");
		run(wc, "svn", "propset", "-q", "svn:eol-style", "native", "a.txt", "n.txt");
		run(wc, "svn", "propset", "-q", "custom:x", "y", "a.txt");
		run(wc, "svn", "propset", "-q", "svn:externals", url + "/tags/v1 ext", "src");
		run(wc, "svn", "commit", "-q", "-m", "properties");
		File clone = cloneThroughLayout(url);
		assertEquals("/*.o", run(clone, "git", "show", "refs/remotes/svn/trunk:.gitignore"));
		assertEquals("/n.txt text=auto\n/a.txt text=auto\n/a.txt svnc_custom%3Ax=y",
				run(clone, "git", "show", "refs/remotes/svn/trunk:.gitattributes"));
		run(clone, "git", "reset", "-q", "--hard");
		SvnSubmodules modules = SvnSubmodules.load(new SubmoduleSource(new File(clone, ".git"), FS.DETECTED, null, null), null);
		VfsPath path = VfsPath.create("src/ext");
		assertEquals(SubmoduleState.NOT_INITIALIZED, modules.getStatus(path).getState());
		SvnLocation location = modules.getUrl(path);
		assertEquals(url + "/tags/v1", location.getUrl().toString());
		assertTrue(ModuleDefinitions.load(GitRepositorySnapshot.open(clone, null)).find(path) instanceof SvnModuleDefinition);
		GitSvnRepository repository = GitSvnRepository.open(clone, ConfigScope.DEFAULT, FileSystemAccess.DEFAULT);
		try {
			// What Initialize Submodule runs for the definition (ConfigureSubmoduleOperation).
			new GitSvnBridge(repository, new RepositoryAccess(FileSystemAccess.DEFAULT), null, clone)
					.register(path, new SubmoduleRegistration(null, "src/ext", url + "/tags/v1"), true);
		} finally {
			repository.close();
		}
		assertEquals("tag v1", run(new File(clone, "src/ext"), "git", "log", "-1", "--format=%s"));
		assertEquals("a.txt\nsrc/m.c", run(new File(clone, "src/ext"), "git", "ls-files"));
		assertEquals("", run(new File(clone, "src/ext"), "git", "status", "--porcelain"));
		// The parent's scan (its Files view) holds the checked-out external as a submodule, not as
		// an untracked file.
		LocalGitRepository parent = new RepositoryCacheImpl().get(clone);
		final List<String> scanned = new ArrayList<String>();
		try {
			PathMap paths = new PathMap();
			paths.put(VfsPath.ROOT, Depth.INFINITY);
			RepositoryScanner scanner = RepositoryScanner.create(paths, new ScanConfig(parent, clone, new UserPrefs() {
			}, true), Cancellation.NONE);
			scanner.scan(scanner.getPathFilter(), new TreeVisitor() {
				public void visitFile(FileInfo file) {
					scanned.add(file.getPath() + " " + file.getStatus().getState());
				}

				public void visitDirectory(DirInfo directory, ScanOutcome outcome) {
					scanned.add(directory.getFullPath() + " " + directory.getState());
				}

				public String getLabel(VfsPath path) {
					return null;
				}

				public boolean isEnabled() {
					return true;
				}
			});
		} finally {
			parent.release();
		}
		assertTrue(scanned.contains("/src/ext " + FileState.SUBMODULE), scanned.toString());
	}

	@Test
	void commitOfASwitchedSvnSubmoduleWithTwoSvnRemotesRecordsItsRevision() throws Exception {
		String url = standardRepository();
		File wc = new File(dir, "wc");
		run(wc, "svn", "update", "-q");
		run(wc, "svn", "propset", "-q", "svn:externals", url + "/branches/b1 ext", ".");
		run(wc, "svn", "commit", "-q", "-m", "externals");
		File clone = cloneThroughLayout(url);
		run(clone, "git", "reset", "-q", "--hard");
		File ext = new File(clone, "ext");
		GitSvnRepository repository = GitSvnRepository.open(clone, ConfigScope.DEFAULT, FileSystemAccess.DEFAULT);
		try {
			GitSvnBridge parent = new GitSvnBridge(repository, new RepositoryAccess(FileSystemAccess.DEFAULT), null, clone);
			parent.register(VfsPath.create("ext"), new SubmoduleRegistration(null, "ext", url + "/branches/b1"), true);
			// b1 gets r8, which the submodule fetches while its HEAD stays on r4; it has a second svn-remote.
			run(dir, "svn", "mkdir", "-q", "-m", "on b1", url + "/branches/b1/d");
			GitSvnRepository submodule = GitSvnRepository.open(ext, ConfigScope.DEFAULT, FileSystemAccess.DEFAULT);
			try {
				new GitSvnBridge(submodule, new RepositoryAccess(FileSystemAccess.DEFAULT), null, ext)
						.fetch(RepositoryType.SVN, (MessageListener) null, ProgressReporter.NULL, Cancellable.NONE);
			} finally {
				submodule.close();
			}
			run(ext, "git", "config", "svn-remote.other.url", url + "/trunk");
			run(ext, "git", "config", "svn-remote.other.fetch", ":refs/remotes/other");
			// What a commit with the SVN submodule among its paths runs (CommitOperation).
			parent.reconfigureSubmodule(VfsPath.create("ext"), new Executor() {
			});
		} finally {
			repository.close();
		}
		assertEquals("4", run(clone, "git", "config", "-f", ".gitsvnextmodules", "submodule.ext.revision"));
	}

	private File cloneThroughLayout(String url) throws Exception {
		return cloneThroughLayout(url, new File(dir, "clone"));
	}

	/** What the Clone dialog runs for a Subversion URL of the standard layout. */
	static File cloneThroughLayout(String url, File clone) throws Exception {
		RefTypes layout = RefTypes.forLocation(SvnLocation.ofHead(SvnUrl.parseDecoded(url)), ConfigScope.DEFAULT);
		assertTrue(layout.isFullLayout());
		GitSvnBridge.cloneSvn(layout.getSecondary(), layout.getSecondary(), null, layout.getSecondaryMapping(), clone,
				ConfigScope.DEFAULT, FileSystemAccess.DEFAULT, new RepositoryAccess(FileSystemAccess.DEFAULT),
				ProgressReporter.NULL, Cancellable.NONE);
		return clone;
	}

	/**
	 * trunk/branches/tags: two files in r2, a change in r3, the branch b1 in r4, the tag v1 in r5
	 * and a change of trunk after them in r6; wc is a working copy of trunk.
	 */
	private String standardRepository() throws Exception {
		File repository = new File(dir, "repo");
		run(dir, "svnadmin", "create", repository.getPath());
		String url = "file://" + repository.getPath();
		run(dir, "svn", "mkdir", "-q", "-m", "layout", url + "/trunk", url + "/branches", url + "/tags");
		File wc = new File(dir, "wc");
		run(dir, "svn", "checkout", "-q", url + "/trunk", wc.getPath());
		Files.write(new File(wc, "a.txt").toPath(), "a\n".getBytes(StandardCharsets.UTF_8));
		new File(wc, "src").mkdir();
		Files.write(new File(wc, "src/m.c").toPath(), "int x;\n".getBytes(StandardCharsets.UTF_8));
		run(wc, "svn", "add", "-q", "a.txt", "src");
		run(wc, "svn", "commit", "-q", "-m", "first files");
		Files.write(new File(wc, "a.txt").toPath(), "a\nb\n".getBytes(StandardCharsets.UTF_8));
		run(wc, "svn", "commit", "-q", "-m", "second change");
		run(dir, "svn", "copy", "-q", "-m", "branch b1", url + "/trunk", url + "/branches/b1");
		run(dir, "svn", "copy", "-q", "-m", "tag v1", url + "/trunk", url + "/tags/v1");
		run(wc, "svn", "update", "-q");
		Files.write(new File(wc, "a.txt").toPath(), "a\nb\nc\n".getBytes(StandardCharsets.UTF_8));
		run(wc, "svn", "commit", "-q", "-m", "after tag");
		return url;
	}

	static String run(File cwd, String... command) throws Exception {
		Process process = new ProcessBuilder(command).directory(cwd).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor(), out);
		return out.trim();
	}
}
