package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Answers which depth a path is scanned at, given requested path and depth pairs. Every lookup
 * goes through mapper, so keys are normalized paths.
 */
public class ScanDepthFilter {
	/**
	 * Normalized path to the deepest depth requested for it.
	 */
	private final Map depths;
	private final Map originals;
	private final OrderingCache ancestry;
	/**
	 * Normalized paths whose merged depth is INFINITY; getDepth scans them linearly.
	 */
	private final Set infinitePaths;
	/**
	 * Every requested path together with all of its ancestors, normalized.
	 */
	private final Set reachable;
	private final PathNormalizer mapper;
	private final boolean hasInfinite;

	public ScanDepthFilter(Collection pathDepths, PathNormalizer mapper) {
		this.mapper = mapper;
		this.depths = new HashMap();
		this.originals = new HashMap();
		this.ancestry = OrderingCache.create();
		this.infinitePaths = new HashSet();
		this.reachable = new HashSet();
		boolean hasInfinite = false;

		PathDepth pathDepth;
		Depth depth;
		// The elements must be PathDepth, or the cast fails.
		for (Iterator it = pathDepths.iterator(); it.hasNext(); ) {
			pathDepth = (PathDepth) it.next();
			VfsPath path1 = pathDepth.getPath();
			VfsPath path2 = path1;
			// originals maps each normalized key to the last supplied original spelling; later
			// duplicates overwrite earlier ones.
			path1 = mapper.normalize(path1);
			this.originals.put(path1, path2);
			depth = (Depth) this.depths.get(path1);
			// Duplicate keys keep the deepest requested depth.
			depth = Depth.max(depth, pathDepth.getDepth());
			this.depths.put(path1, depth);
			// The upward walk starts from the normalized path, not from the original spelling.
			path2 = path1;

			// Records parent-to-child links towards the root, stopping at the first link
			// ancestry.add rejects.
			while (path2 != null && path2.getParent() != null && ancestry.add(path2.getParent(), path2)) {
				path2 = path2.getParent();
			}

			// Tested on the merged depth, so any duplicate requesting INFINITY registers the path.
			if (depth == Depth.INFINITY) {
				this.infinitePaths.add(path1);
				// An INFINITY request on the root makes every path INFINITY, which short-circuits
				// isScanned and getDepth.
				hasInfinite |= path1.isRoot();
			}

			// ancestorsOf includes the path itself, so each requested path counts as reachable.
			this.reachable.addAll(PathUtils.ancestorsOf(path1));
		}

		this.hasInfinite = hasInfinite;
	}

	@Override
	public String toString() {
		return this.depths.toString();
	}

	/**
	 * True when, for every path other requests, this filter is at least as deep in both the
	 * regular and the new-files category.
	 */
	public boolean agreesWith(ScanDepthFilter other) {
		// Only the paths that other requested explicitly are compared; depths inherited from
		// parents are not compared.
		Iterator it = other.depths.keySet().iterator();

		VfsPath path;
		do {
			if (!it.hasNext()) {
				return true;
			}

			path = (VfsPath) it.next();
		} while (Depth.atLeast(this.getDepth(path, false), other.getDepth(path, false))
				&& Depth.atLeast(this.getDepth(path, true), other.getDepth(path, true)));

		// Reached at the first path where this filter is shallower in either category.
		return false;
	}

	/**
	 * Same check against each depth in pending, for both categories.
	 */
	public boolean agreesWithPending(DepthMap pending) {
		Iterator it = pending.getPaths().iterator();

		VfsPath path;
		do {
			if (!it.hasNext()) {
				return true;
			}

			path = (VfsPath) it.next();
		} while (Depth.atLeast(this.getDepth(path, false), pending.getDepth(path))
				&& Depth.atLeast(this.getDepth(path, true), pending.getDepth(path)));

		return false;
	}

	/**
	 * Any non-null depth counts as scanned.
	 */
	public boolean isScanned(VfsPath path, boolean newFilesCategory) {
		if (this.hasInfinite) {
			return true;
		}

		// Skipped when the root is INFINITY, since every path is scanned then.
		path = this.mapper.normalize(path);
		return this.getDepth(path, newFilesCategory) != null;
	}

	public boolean isReachable(VfsPath path) {
		path = this.mapper.normalize(path);
		return this.reachable.contains(path);
	}

	/**
	 * For each filter entry whose path or an ancestor is in base (compared normalized), emits that
	 * entry at its depth. excludeOriginal skips a match on the entry's own path. rebase rewrites
	 * the entry under the caller's spelling of the matching ancestor; otherwise the originally
	 * requested spelling is used.
	 */
	public Set expand(Set base, boolean excludeOriginal, boolean rebase) {
		// Normalized base path to the caller's spelling. If two base paths normalize alike, the
		// last one wins.
		Map convert = new HashMap();

		for (Iterator it = base.iterator(); it.hasNext(); ) {
			VfsPath path = (VfsPath) it.next();
			convert.put(this.mapper.normalize(path), path);
		}

		Set expandedPaths = new HashSet();
		Iterator pathIt = this.depths.keySet().iterator();

		VfsPath path0;
		while (pathIt.hasNext()) {
			path0 = (VfsPath) pathIt.next();
			// Each matching ancestor adds one entry. Without rebase the copies coincide and the
			// set keeps one.
			Iterator ancestorIt = PathUtils.ancestorsOf(path0).iterator();

			while (ancestorIt.hasNext()) {
				VfsPath ancestor = (VfsPath) ancestorIt.next();
				VfsPath userPath = (VfsPath) convert.get(ancestor);
				if (userPath != null && (!excludeOriginal || !ancestor.equals(path0))) {
					PathDepth pathDepth;
					if (rebase) {
						pathDepth = new PathDepth(
								VfsPath.concat(
										userPath,
										relativeTo(
												(VfsPath) this.originals.get(path0),
												path0,
												ancestor)),
								(Depth) this.depths.get(path0));
					} else {
						pathDepth = new PathDepth(
								(VfsPath) this.originals.get(path0),
								(Depth) this.depths.get(path0));
					}

					expandedPaths.add(pathDepth);
				}
			}
		}

		return expandedPaths;
	}

	/**
	 * Read-only view of the links ancestry holds for the normalized path.
	 */
	public Set getAncestors(VfsPath path) {
		VfsPath mappedPath = this.mapper.normalize(path);
		return Collections.unmodifiableSet(this.ancestry.get(mappedPath));
	}

	/**
	 * Lookup order: an INFINITY entry on the path or an ancestor wins, then the path's own entry,
	 * then the direct parent's entry, otherwise null. Example: with {a: IMMEDIATES}, a/b gives
	 * EMPTY and a/b/c gives null.
	 */
	public Depth getDepth(VfsPath path, boolean newFilesCategory) {
		if (this.hasInfinite) {
			return Depth.INFINITY;
		}

		path = this.mapper.normalize(path);
		// Checked before the path's own entry, so an INFINITY ancestor overrides a shallower entry
		// on the path.
		Iterator it = this.infinitePaths.iterator();

		VfsPath parent;
		Depth parentDepth;
		VfsPath infinitePath;
		do {
			if (!it.hasNext()) {
				Depth pathDepth = (Depth) this.depths.get(path);
				if (pathDepth != null) {
					return pathDepth;
				}

				parent = path.getParent();
				if (parent == null) {
					return null;
				}

				parentDepth = (Depth) this.depths.get(parent);
				if (parentDepth == null) {
					return null;
				}

				// An EMPTY parent covers itself only, not its children.
				if (parentDepth == Depth.EMPTY) {
					return null;
				}

				// A FILES parent reaches child files only, so a child counts as EMPTY only in the
				// new-files category.
				if (parentDepth == Depth.FILES) {
					return newFilesCategory ? Depth.EMPTY : null;
				}

				return parentDepth == Depth.IMMEDIATES ? Depth.EMPTY : Depth.INFINITY;
			}

			infinitePath = (VfsPath) it.next();
		} while (!infinitePath.isAncestorOrSelf(path));

		return Depth.INFINITY;
	}

	/**
	 * Whether the filter covers every path of the map at least as deep as the map asks; a map
	 * value is the outcome or depth requested for its path.
	 */
	public boolean accepts(PathMap filter) {
		for (Iterator it = filter.keySet().iterator(); it.hasNext(); ) {
			VfsPath path = (VfsPath) it.next();
			Object value = filter.get(path);
			// A value that is neither an outcome nor a depth counts as a request for EMPTY.
			Depth requested = value instanceof ScanOutcome ? ((ScanOutcome) value).toDepth()
					: value instanceof Depth ? (Depth) value : Depth.EMPTY;
			// Only the regular category is checked; the new-files category is not consulted.
			Depth depth = this.getDepth(path, false);
			if (depth == null || !Depth.atLeast(depth, requested)) {
				return false;
			}
		}
		return true;
	}

	public boolean accepts(VfsPath path) {
		return this.accepts(path, false);
	}

	/**
	 * With subtree set the path is accepted only when everything below it is scanned too;
	 * otherwise when the path itself is scanned.
	 */
	public boolean accepts(VfsPath path, boolean subtree) {
		if (subtree) {
			// Only INFINITY covers the whole subtree; IMMEDIATES on the path does not.
			return this.getDepth(path, false) == Depth.INFINITY;
		}
		return this.isScanned(path, false);
	}

	/**
	 * The depth of the path as an outcome step, or null when the path is not scanned.
	 */
	public ScanOutcome getOutcome(VfsPath path, boolean newFilesCategory) {
		return ScanOutcome.of(this.getDepth(path, newFilesCategory));
	}

	/**
	 * The entries that expand gives for the paths, each as a path result with its outcome step.
	 */
	public Set getOutcomes(Set base, boolean excludeOriginal, boolean rebase) {
		Set results = new HashSet();
		for (Iterator it = this.expand(base, excludeOriginal, rebase).iterator(); it.hasNext(); ) {
			PathDepth pathDepth = (PathDepth) it.next();
			results.add(new PathResult(pathDepth.getPath(), ScanOutcome.of(pathDepth.getDepth())));
		}
		return results;
	}

	/**
	 * left is the original spelling of the normalized right. Walks right up to ancestor while
	 * moving left up by the same number of steps, so rightAncestorOriginal is ancestor in left's
	 * spelling. ancestor must be right or one of its ancestors.
	 */
	private static VfsPath relativeTo(VfsPath left, VfsPath right, VfsPath ancestor) {
		// Precondition; without it the walk below would run past the root.
		Guard.require(ancestor.isAncestorOrSelf(right));

		VfsPath rightAncestorOriginal;
		// Example: left A/B/c, right a/b/c, ancestor a. The walk yields A, and relativize then
		// gives B/c.
		for (rightAncestorOriginal = left; !right.equals(ancestor); rightAncestorOriginal = rightAncestorOriginal.requireParent()) {
			right = right.requireParent();
		}

		VfsPath relative = Guard.requireNonNull(left.relativize(rightAncestorOriginal));
		if (relative == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		} else {
			return relative;
		}
	}
}
