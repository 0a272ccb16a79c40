package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;

public class PushDependencies {
	/**
	 * Shared empty result, used when dependencies are not calculated.
	 */
	public static final PushDependencies EMPTY = new PushDependencies(
		Collections.emptyMap(), Collections.emptySet()
	);

	private final Map dependencies;
	private final Set roots;

	public static @NotNull PushDependencies calculate(@NotNull GitSvnRepository repo, @NotNull PushSlices slices, @NotNull CommitGraph allCommits) {
		Map deps = new HashMap();
		Set branchRevisions = new HashSet();
		Set roots = new HashSet();
		Iterator sliceIterator = slices.getAll().iterator();

		while (sliceIterator.hasNext()) {
			SkippedRef slice = (SkippedRef) sliceIterator.next();
			LogHolder.getLogger().debug("Calculating dependencies for " + slice);
			Set dependencies = findDependencies(repo, slice, slices, allCommits, branchRevisions);
			// A slice never depends on commits of its own ref; those are pushed by its own slices.
			dependencies = removeOwnCommits(slice, dependencies, allCommits);
			deps.put(slice, dependencies);
			roots = unionInto(roots, dependencies);
		}

		// Commits that some pushed ref will carry are removed, so the roots left are what must
		// come from elsewhere.
		Set allRoots = excludeRefCommits(roots, allCommits);
		PushDependencies result = new PushDependencies(deps, allRoots);
		return result;
	}

	public PushDependencies(@NotNull Map dependencies, Set roots) {
		this.dependencies = dependencies;
		this.roots = roots;
	}

	@NotNull
	public Collection getRoots() {
		return Collections.unmodifiableCollection(this.roots);
	}

	@NotNull
	public Collection getDependencies(@NotNull SkippedRef ref) {
		Set deps = (Set) this.dependencies.get(ref);
		Collection result = deps == null ? Collections.emptySet() : Collections.unmodifiableCollection(deps);

		return result;
	}

	@NotNull
	private static Set excludeRefCommits(@NotNull Set commits, @NotNull CommitGraph allCommits) {
		Iterator refIterator = allCommits.getRefs().iterator();

		while (refIterator.hasNext()) {
			RefName refName = (RefName) refIterator.next();
			Iterator commitIterator = allCommits.getCommits(refName).iterator();

			while (commitIterator.hasNext()) {
				CachedCommit refCommit = (CachedCommit) commitIterator.next();
				commits.remove(refCommit);
			}
		}

		return commits;
	}

	@NotNull
	private static Set unionInto(@NotNull Set commits, @NotNull Set set) {
		Iterator nodeIterator = set.iterator();

		while (nodeIterator.hasNext()) {
			CachedCommit node = (CachedCommit) nodeIterator.next();
			commits.add(node);
		}

		return commits;
	}

	@NotNull
	private static Set removeOwnCommits(@NotNull SkippedRef slice, @NotNull Set commits, @NotNull CommitGraph allCommits) {
		Iterator ownIterator = allCommits.getCommits(slice.getRef()).iterator();

		while (ownIterator.hasNext()) {
			CachedCommit ownCommit = (CachedCommit) ownIterator.next();
			commits.remove(ownCommit);
		}

		return commits;
	}

	@NotNull
	private static Set findDependencies(@NotNull GitSvnRepository repo, @NotNull SkippedRef slice, @NotNull PushSlices slices, @NotNull CommitGraph allCommits, Set branchRevisions) {
		Set deps = new HashSet();
		List commits = allCommits.getCommits(slice.getRef());
		SkippedRef nextSlice = slices.findNext(slice);
		int offset = allCommits.getOffset(slice.getRef());
		// The slice ends where the next slice of the same ref starts; both skips are absolute, so
		// the offset turns them into list indexes. Example: offset 2, skips 2 and 5 give indexes 0
		// to 2 for the first slice.
		int endPos = nextSlice == null ? commits.size() : nextSlice.getSkip() - offset;
		if (commits.size() > 0) {
			for (int i = slice.getSkip() - offset; i < endPos; ++i) {
				CachedCommit current = (CachedCommit) commits.get(i);
				if (isMergeCommit(current)) {
					deps = collectDependencies(deps, repo, current, allCommits, branchRevisions);
				}
			}

			// The first parent of the slice's last commit lies outside the slice, so it is always
			// a dependency when it exists.
			deps = addBoundaryCommit(deps, commits, endPos - 1);
		}

		return deps;
	}

	@NotNull
	private static Set addBoundaryCommit(
		@NotNull Set deps,
		@NotNull List commits,
		int endPos
	) {
		CachedCommit last = (CachedCommit) commits.get(endPos);
		if (last.getParentCount() > 0) {
			CachedCommit parent = last.getParent(0);
			deps.add(parent);
		}

		return deps;
	}

	@NotNull
	private static Set collectDependencies(
		@NotNull Set deps,
		@NotNull GitSvnRepository repo,
		@NotNull CachedCommit mergeNode,
		CommitGraph allCommits,
		Set branchRevisions
	) {
		List parents = mergeNode.getParents();
		LogHolder.check(parents.size() > 1);
		Stack stack = new Stack();

		// Parent 0 is the mainline of the slice itself; only the merged-in parents are walked.
		for (int i = 1; i < parents.size(); ++i) {
			stack.push(parents.get(i));
		}

		while (stack.size() > 0) {
			CachedCommit node = (CachedCommit) stack.pop();
			// Commits already collected are not walked again, which stops the walk on shared
			// history and cycles through merges.
			if (!deps.contains(node)) {
				// A commit that belongs to a pushed ref ends the walk here but is still recorded;
				// only commits on no ref are followed further back.
				if (!isSharedCommit(allCommits, node, branchRevisions)) {
					// A commit that some ref points at is neither followed nor recorded.
					if (isRefTip(repo, node)) {
						continue;
					}

					Iterator parentIterator = node.getParents().iterator();

					while (parentIterator.hasNext()) {
						CachedCommit parentNode = (CachedCommit) parentIterator.next();
						stack.push(parentNode);
					}
				}

				deps.add(node);
			}
		}

		return deps;
	}

	private static boolean isSharedCommit(CommitGraph graph, CachedCommit node, Set branchRevisions) {
		// This set caches commits already found on no ref, so each one costs the scan over all
		// refs only once.
		if (branchRevisions.contains(node)) {
			return false;
		} else {
			Iterator refIterator = graph.getRefs().iterator();

			while (refIterator.hasNext()) {
				RefName refName = (RefName) refIterator.next();
				List branchCommits = graph.getCommits(refName);
				if (branchCommits.contains(node)) {
					return true;
				}
			}

			branchRevisions.add(node);
			return false;
		}
	}

	private static boolean isRefTip(GitSvnRepository repo, CachedCommit node) {
		return repo.getRefDatabase().findRef(node.getCommitId()) != null;
	}

	private static boolean isMergeCommit(@NotNull CachedCommit node) {
		return node.getParentCount() > 1;
	}
}
