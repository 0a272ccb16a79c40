package norterex;

import java.io.IOException;

import lombok.SneakyThrows;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.Nullable;

/**
 * Iterates from a commit along first parents until a root commit; each commit's body is parsed
 * before it is returned.
 */
class FirstParentWalk implements EntryIterator {
	private RevWalk walk;
	private RevCommit current;

	public FirstParentWalk(RevWalk walk, RevCommit current) {
		this.walk = walk;
		this.current= current;
	}

	@Override
	public boolean hasNext() {
		return current != null;
	}

	public RevCommit nextCommit() {
		parseCurrentBody();
		RevCommit prev = current;
		// The parent is taken before its body is parsed; the next call parses it.
		current = findFirstParent();
		return prev;
	}

	@SneakyThrows
	private void parseCurrentBody() {
		try {
			walk.parseBody(current);
		} catch (IOException e) {
			throw VcsException.wrap(e);
		}
	}

	@Nullable
	private RevCommit findFirstParent() {
		if (current.getParentCount() == 0) {
			return null;
		}
		return current.getParent(0);
	}

	@Override
	public Object next() {
		return nextCommit();
	}
}
