package norterex;

import java.util.Iterator;

import lombok.SneakyThrows;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.jetbrains.annotations.Nullable;

/**
 * Thin wrapper over a RevWalk; every call changes the shared walk's state.
 */
public class CommitWalk implements Iterable {
		final RevWalk walk;

		public CommitWalk(RevWalk walk) {
			this.walk = walk;
		}

		@Override
		public Iterator iterator() {
			return walk.iterator();
		}

		public void setFilter(RevFilter filter) {
			walk.setRevFilter(filter);
		}

		@SneakyThrows
		public void markStart(RevCommit commit) {
			walk.markStart(commit);
		}

		@SneakyThrows
		public void markUninteresting(RevCommit commit) {
			walk.markUninteresting(commit);
		}

		public void setSort(RevSort sort) {
			walk.sort(sort);
		}

		public void reset() {
			walk.reset();
		}

		/**
		 * Returns the walk's next commit or null once exhausted, each call continuing the same
		 * walk.
		 */
		@Nullable
		public RevCommit next() {
			Iterator i = walk.iterator();
			if (i.hasNext()) {
				return (RevCommit)i.next();
			}
			return null;
		}
	}
