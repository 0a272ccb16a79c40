package norterex;

import static norterex.GitTestSupport.git;
import static norterex.GitTestSupport.gitAllowFail;
import static norterex.GitTestSupport.nothing;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Merge on a local branch row of the log window: MergeBranchAction2 merges the row's commit into
 * the checked-out branch through GitActions.mergeCommit.
 */
class LogWindowBranchRowMergeTest {

	@TempDir
	File temp;

	@Test
	void mergeOfALocalBranchRowMakesTheMergeCommit() throws Exception {
		git(temp, "init", "-q", "-b", "main", temp.getPath());
		gitAllowFail(temp, "config", "user.name", "Tester");
		gitAllowFail(temp, "config", "user.email", "tester@example.org");
		commit("a.txt", "first");
		git(temp, "branch", "side");
		String main = commit("b.txt", "main");
		git(temp, "checkout", "-q", "side");
		String side = commit("c.txt", "side");
		git(temp, "checkout", "-q", "main");
		Repository2 repository = Repository2.open(temp, null);
		CacheEntry2 row = null;
		for (CacheEntry2 entry : repository.getRefs().getEntries()) {
			row = entry.getNode().equals(NodeCacheView.localBranch("side")) ? entry : row;
		}

		BooleanStore defaults = new BooleanStore() {
			public boolean getBoolean(String name, boolean b) {
				return b;
			}

			public void setBoolean(String name, boolean b) {
			}
		};
		GitActions.mergeCommit(row.getCommitId(), repository.getProjectRoot(), defaults, null, nothing(Context.class));

		for (int i = 0; i < 100 && git(temp, "rev-parse", "HEAD").equals(main); i++) {
			Thread.sleep(100);
		}
		assertEquals(main + "\n" + side, git(temp, "rev-parse", "HEAD^1", "HEAD^2"));
	}

	private String commit(String name, String text) throws Exception {
		Files.write(new File(temp, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
		git(temp, "add", name);
		git(temp, "commit", "-q", "-m", text);
		return git(temp, "rev-parse", "HEAD");
	}
}
