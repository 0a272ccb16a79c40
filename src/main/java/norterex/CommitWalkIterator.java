package norterex;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;

import org.eclipse.jgit.revwalk.RevCommit;

/**
 * Depth-first traversal that stops at commits the filter includes, returning them without
 * exploring their parents.
 */
class CommitWalkIterator implements EntryIterator {
	private final Set seen;
	final CommitWalker walker;

	CommitWalkIterator(CommitWalker walker) {
		this.walker = walker;
		// Seeds with the starting commits so parents equal to a start are not pushed again.
		this.seen = new HashSet(walker.pending);
	}

	public boolean hasNext() {
		return walker.pending.size() > 0;
	}

	@SneakyThrows
	public RevCommit nextCommit() {
		if (walker.pending.size() == 0) {
			return null;
		}
		try {
			while (walker.pending.size() > 0) {
				RevCommit commit = (RevCommit)walker.pending.pop();
				seen.add(commit);
				walker.walk.parseBody(commit);
				if (walker.filter.include(walker.walk, commit)) {
					return commit;
				}
				RevCommit[] parents = commit.getParents();
				for (RevCommit parent : parents) {
					// A parent is marked seen when pushed, so two children cannot push it twice.
					if (seen.add(parent)) {
						walker.pending.push(parent);
					}
				}
				// With emitAll, excluded commits are returned too; otherwise the loop skips them.
				if (walker.emitAll) {
					return commit;
				}
			}
			return null;
		} catch (IOException e) {
			throw VcsException.wrap(e);
		}
	}

	@Override
	public Object next() {
		return nextCommit();
	}
}
