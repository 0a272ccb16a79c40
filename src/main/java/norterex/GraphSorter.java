package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class GraphSorter implements GraphSource {
	private final DefaultGraphBuilder builder;

	public GraphSorter(GitSvnRepository repo) {
		this.builder = new DefaultGraphBuilder(repo);
	}

	@NotNull
	public CommitGraph build(@NotNull Collection refs, @NotNull Map refOptions) {
		CommitGraph graphCommits = this.builder.load(refs, refOptions);
		CommitGraph sorted = this.sortGraph(graphCommits);
		return sorted;
	}

	/**
	 * The graph of the refs with every shared commit kept by one ref only, as build makes it.
	 */
	@NotNull
	public CommitGraph load(@NotNull Collection refs, @NotNull Map refOptions) {
		return this.build(refs, refOptions);
	}

	/**
	 * Each ref is compared against all refs already placed, so every commit ends up in exactly one
	 * ref list.
	 */
	private CommitGraph sortGraph(CommitGraph src) {
		CommitGraph dst = new CommitGraph();
		Iterator srcIterator = src.getRefs().iterator();

		while (srcIterator.hasNext()) {
			RefName r1 = (RefName) srcIterator.next();
			List c1 = src.getMutableCommits(r1);
			int o1 = src.getOffset(r1);
			Iterator dstIterator = dst.getRefs().iterator();

			while (dstIterator.hasNext()) {
				RefName r2 = (RefName) dstIterator.next();
				List c2 = dst.getMutableCommits(r2);
				int o2 = dst.getOffset(r2);
				this.reorderPair(r1, o1, c1, r2, o2, c2);
				this.removeNulls(c2);
			}

			this.removeNulls(c1);
			dst.putRef(r1, c1, o1);
		}

		return dst;
	}

	private void reorderPair(RefName r1, int o1, List c1, RefName r2, int o2, List c2) {
		Boolean sortMode = null;

		// Scans each commit of c1 against c2; the first equal pair fixes which side keeps shared
		// commits for the rest of this pair of refs.
		for (int i1 = o1; i1 < c1.size(); ++i1) {
			for (int i2 = o2; i2 < c2.size(); ++i2) {
				if (!this.differs(c1, c2, i1, i2)) {
					if (sortMode == null) {
						sortMode = this.compareRefs(r1, r2, i1, i2);
					}

					// The losing ref gets a null at the shared commit; nulls keep indexes stable
					// until removeNulls runs after the pair is done.
					if (sortMode) {
						this.clearAt(c2, i2);
					} else {
						this.clearAt(c1, i1);
					}
					break;
				}
			}
		}
	}

	private boolean differs(List c1, List c2, int i1, int i2) {
		return c1.get(i1) == null || c2.get(i2) == null || !((CachedCommit) c1.get(i1)).equals(c2.get(i2));
	}

	private void removeNulls(List c) {
		Iterator it = c.iterator();

		while (it.hasNext()) {
			if (it.next() == null) {
				it.remove();
			}
		}
	}

	private void clearAt(List c, int idx) {
		c.set(idx, null);
	}

	/**
	 * True means r1 keeps the commit. Tags always lose, the master ref always wins, otherwise the
	 * later position wins and ties go to the name that sorts first.
	 */
	private boolean compareRefs(RefName r1, RefName r2, int i1, int i2) {
		int s1 = this.sortKey(r1, i1);
		int s2 = this.sortKey(r2, i2);
		if (s1 == s2) {
			return r1.getName().compareTo(r2.getName()) < 0;
		}

		return s1 > s2;
	}

	private int sortKey(RefName r, int i) {
		if (r.isTag()) {
			return -1;
		} else {
			// No ordinary index can outrank the master ref.
			return RefName.MASTER.equals(r) ? Integer.MAX_VALUE : i;
		}
	}
}
