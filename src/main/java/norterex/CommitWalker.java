package norterex;

import java.util.Stack;

import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.jetbrains.annotations.NotNull;

/**
 * Holds a stack of start commits; each opened iterator pops from this shared stack, so one walker
 * feeds one traversal.
 */
public class CommitWalker implements IteratorSource {
	final RevWalk walk;
	final Stack pending;
	RevFilter filter;
	boolean emitAll;

	public CommitWalker(GitSvnRepository repository) {
		walk = new RevWalk(repository.getRepository());
		pending = new Stack();
		filter = RevFilter.NONE;
		emitAll = false;
	}

	@Override
	public EntryIterator open() {
		return new CommitWalkIterator(this);
	}

	public void setFilter(@NotNull RevFilter filter) {
		if (filter == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		this.filter = filter;
	}

	public void setEmitAll(boolean emitAll) {
		this.emitAll = emitAll;
	}

	public void push(@NotNull ObjectKey key) {
		if (key == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// Commits are looked up without being parsed; the iterator parses bodies as they are
		// popped.
		pending.add(walk.lookupCommit(key.getId()));
	}

	@Override
	public void close() {
		walk.dispose();
	}
}
