package norterex;

import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * The commits found by a history walk, plus the commit where it met the known history, or null if
 * it never met.
 */
public class CommitWalkResult {
	private final @NotNull List commits;
	private RevCommit stopCommit;

	public CommitWalkResult(final @NotNull List commits, final RevCommit stopCommit) {
		super();
		this.commits = commits;
		this.stopCommit = stopCommit;
	}

	public @NotNull List getCommits() {
		return commits;
	}
}
