package norterex;

import static norterex.GitTestSupport.nothing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.StoredConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The log window's jobs on branches: the "Branches..." dialog, whose toggles check a branch in the
 * dialog's node factory so that the graph holds the commits of the checked branch and of HEAD
 * only, and the rebase of HEAD that the commit menu starts.
 */
class LogWindowBranchRootsTest {

	@TempDir
	File root;

	@Test
	void branchesDialogLimitsTheGraphToTheCheckedBranch() throws Exception {
		// master stays at "base", topic adds two commits on it, and other adds one.
		Git git = init();
		commit(git, "base");
		git.checkout().setName("topic").setCreateBranch(true).call();
		commit(git, "topic 1");
		commit(git, "topic 2");
		git.checkout().setName("other").setCreateBranch(true).setStartPoint("master").call();
		commit(git, "other");
		git.checkout().setName("master").call();

		// The rows of the dialog's tree: the group "Local Branches" holding the branch "topic".
		NodeFactory factory = new NodeFactory();
		Set anchors = new HashSet();
		// Each item the factory selects is turned into a node and collected as an anchor of the
		// graph.
		factory.apply(item -> anchors.add(factory.createNode((SortedListEntry) item)));
		TriStateHandler checks = new CommandDispatcher(nothing(RepositoryItemHandler.class), nothing(GroupLabelProvider.class), factory).getFilter();
		ItemList group = new ItemList(new TrackedRefInfo("Local Branches", 0, null, null, false));
		BranchItem topic = new BranchItem(new DirectRef(CommitIds.of(git.getRepository().resolve("topic")),
				NodeCacheView.localBranch("topic"), null), nothing(CommitDetails.class), null, null, false);
		// A single row, so the comparator never has to order anything.
		ItemEntry row = (ItemEntry) group.addRef(topic, (a, b) -> 0, false);

		// The first call checks the row; the second call, further down, unchecks it.
		checks.setState(row);
		assertEquals(TriStateBoolean.TRUE, checks.getState(row));
		// Only some rows of the group are checked, so the group shows the third state.
		assertEquals(TriStateBoolean.OTHER, checks.getState(group));
		assertEquals(Collections.singleton(LocalRefNode.forRef(NodeCacheView.localBranch("topic"))), anchors);

		LogRequest request = GitRepositoryCommandsTest.openRequest(root);
		try {
			LogGraphCache cache = new LogGraphCache(RepoLocation.of(root, VfsPath.ROOT), null, false);
			RootSelection roots = new RootSelection(new LogSettings(), true);
			roots.setRootSet(RootSet.ofAnchors(anchors));
			// The cache is loaded before it is handed to the root selection, and both graph and
			// state are set before updateLog.
			cache.ensureLoaded(request, false);
			roots.setGraph(cache);
			roots.setGraphState(cache.getState());
			cache.updateLog(new BranchRevisionCollector(null, roots), new FixedSetCollector(Collections.emptySet()), request, true, false);
			Set ids = new HashSet();
			for (Object node : roots.collectNodes(cache.getState())) {
				ids.add(((CommitRefNode) node).getCommitId().getName());
			}
			assertTrue(ids.contains(git.getRepository().resolve("topic").getName()), ids.toString());
			assertTrue(ids.contains(git.getRepository().resolve("master").getName()), ids.toString());
			// other is neither checked nor HEAD, so its tip stays out of the graph; master's tip
			// is in it as HEAD's.
			assertFalse(ids.contains(git.getRepository().resolve("other").getName()), ids.toString());
		} finally {
			request.close();
			git.getRepository().close();
		}

		// Unchecking the row drops the branch again.
		checks.setState(row);
		assertFalse(factory.isSelected(topic));
	}

	@Test
	void rebaseHeadToSelectedCommitOfTheLogWindow() throws Exception {
		Git git = init();
		commit(git, "base");
		commit(git, "main");
		// side starts at master~1, the "base" commit, and HEAD stays on side.
		git.checkout().setName("side").setCreateBranch(true).setStartPoint("master~1").call();
		commit(git, "side");

		// The commit menu's "Rebase HEAD to" names no branch: HEAD's own commits move.
		LogRequest request = GitRepositoryCommandsTest.openRequest(root);
		try {
			// Only HEAD's own commit "side" is moved onto master's tip.
			new RebaseOntoOperation(nothing(ProjectContext.class), new RevisionAlias(CommitIds.of(git.getRepository().resolve("master"))),
					true, NodeCacheView.NONE, null).performStep(RepoLocation.of(root, VfsPath.ROOT), request,
					new Target(Options.get(GitRepositoryCommandsTest.gitExecutable()), nothing(MessageListener.class), VfsPath.ROOT));
			assertEquals("refs/heads/side", git.getRepository().getFullBranch());
			// After the rebase, side's parent is master's tip, and the branch is still checked
			// out.
			assertEquals(git.getRepository().resolve("master"), git.getRepository().resolve("side~1"));
		} finally {
			request.close();
			git.getRepository().close();
		}
	}

	private Git init() throws Exception {
		Git git = Git.init().setDirectory(root).call();
		StoredConfig config = git.getRepository().getConfig();
		config.setString("user", null, "name", "Tester");
		config.setString("user", null, "email", "tester@example.org");
		config.save();
		return git;
	}

	private void commit(Git git, String message) throws Exception {
		// Each commit adds a new file named after its message, so branches never touch the same
		// file and the rebase cannot conflict.
		Files.write(new File(root, message.replace(' ', '_') + ".txt").toPath(), message.getBytes(StandardCharsets.UTF_8));
		git.add().addFilepattern(".").call();
		git.commit().setMessage(message).call();
	}
}
