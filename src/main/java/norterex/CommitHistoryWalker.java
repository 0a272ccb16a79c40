package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Finds where a new branch's first-parent chain joins history already walked from the start
 * commit.
 */
public class CommitHistoryWalker {

	private final @NotNull GitSvnRepository config;
	/**
	 * First-parent chain walked so far from the constructor's start commit; it grows across walks.
	 */
	private final List visited;

	public CommitHistoryWalker(GitSvnRepository config, RevCommit startWith) {
		this.config = config;
		this.visited = new ArrayList();
		this.visited.add(startWith);
	}

	public @NotNull CommitWalkResult walk(RevCommit startWith) {
		CommitWalkResult result;
		// A start commit that is already known yields no new commits and is itself the stop point.
		if (this.isVisited(startWith)) {
			result = new CommitWalkResult(Collections.emptyList(), startWith);
		} else {
			RevWalk rw = new RevWalk(this.config.getRepository());
			try {
				result = this.walkBranch(rw, startWith);
			} finally {
				// The RevWalk is released even when the walk throws.
				rw.release();
			}
		}
		return result;
	}

	private List getVisited() {
		return visited;
	}

	private boolean isVisited(RevCommit commit) {
		return this.containsCommit(commit, this.getVisited());
	}

	@SuppressWarnings({"unchecked"})
	private boolean containsCommit(RevCommit commit, List commits) {
		return this.indexOfCommit(commit, commits) != -1;
	}

	@SuppressWarnings({"unchecked"})
	private int indexOfCommit(RevCommit commit, List commits) {
		for (int i = 0; i < commits.size(); i++) {
			ObjectId currentId = (ObjectId) commits.get(i);
			if (currentId.toObjectId().equals(commit.getId())) {
				return i;
			}
		}
		return -1;
	}

	private CommitWalkResult walkBranch(RevWalk walker, RevCommit startWith) {
		List newCommits;

		newCommits = new ArrayList();
		newCommits.add(startWith);
		// walk the new branch and the visited history alternately until they meet
		while (true) {
			// Advances whichever chain is shorter, so both chains grow at about the same pace; a
			// chain that reached a root commit stops.
			while (this.hasParents(newCommits) &&
					(newCommits.size() <= this.getVisited().size() || !this.hasParents(this.getVisited()))) {
				RevCommit commit = this.getFirstParent(walker, newCommits);
				if (this.isVisited(commit)) {
					return new CommitWalkResult(newCommits, commit);
				} else {
					newCommits.add(commit);
				}
			}

			if (!this.hasParents(this.getVisited())) {
				return new CommitWalkResult(newCommits, null);
			}
			RevCommit commit = this.getFirstParent(walker, this.getVisited());
			int index = this.indexOfCommit(commit, newCommits);
			if (index != -1) {
				// The visited chain reached a commit in the new chain: commits from that index on
				// are older shared history, so they are cut off.
				return new CommitWalkResult(newCommits.subList(0, index), (RevCommit) newCommits.get(index));
			}
			this.visited.add(commit);
		}
	}

	@SuppressWarnings({"unchecked"})
	private boolean hasParents(final List commits) {
		// Both chains always hold at least their start commit.
		LogHolder.check(commits.size() != 0);
		return this.getLastCommit(commits).getParentCount() > 0;
	}

	@SuppressWarnings({"unchecked"})
	private RevCommit getLastCommit(final List commits) {
		return this.toRevCommit((ObjectId) commits.get(commits.size() - 1));
	}

	private RevCommit toRevCommit(final ObjectId commitId) {
		RevCommit commit;
		if (commitId instanceof RevCommit) {
			commit = (RevCommit) commitId;
		} else {
			commit = config.lookupCommit(ObjectKey.of(commitId));
		}
		return commit;
	}

	@SneakyThrows
	private RevCommit getFirstParent(final RevWalk rw, final List commits) {
		RevCommit result;
		RevCommit commit = this.getLastCommit(commits);
		result = commit.getParent(0);
		try {
			// Parent commits come back unparsed; the body must be parsed before their parents can
			// be read.
			rw.parseBody(result);
		} catch (IOException x) {
			throw VcsException.wrap(x);
		}
		return result;
	}
}
