package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps paths to depths as given, without normalizing; adding a path again keeps the deeper depth.
 */
public class DepthMap {
	public static DepthMap fromPathDepth(PathDepth pathDepth) {
		DepthMap map = new DepthMap();
		map.addEntry(pathDepth);
		return map;
	}

	public static DepthMap fromPathDepths(Collection pathDepths) {
		DepthMap map = new DepthMap();
		map.addAll(pathDepths);
		return map;
	}

	/**
	 * Each path is added at EMPTY.
	 */
	public static DepthMap fromPaths(Collection paths) {
		DepthMap map = new DepthMap();
		Iterator it = paths.iterator();

		while (it.hasNext()) {
			VfsPath path = (VfsPath) it.next();
			map.add(path, Depth.EMPTY);
		}

		return map;
	}

	private final Map depths;

	public DepthMap() {
		this.depths = new HashMap();
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		// Sorted case-sensitively, so the text does not depend on hash order.
		Iterator it = CollectionUtils.sortedCopy(this.depths.keySet(), PathComparator.CASE_SENSITIVE).iterator();

		while (it.hasNext()) {
			VfsPath entry = (VfsPath) it.next();
			result.append(entry);
			result.append("<");
			result.append(this.depths.get(entry));
			result.append(">");
		}

		return result.toString();
	}

	public List toList() {
		return toSortedList(this.depths);
	}

	/**
	 * Returns the entries minus those an ancestor's entry already implies, in case-sensitive path
	 * order. Works on a copy and leaves this map unchanged. Example: {a: FILES, a/b: EMPTY}
	 * collapses to a single a<IMMEDIATES>.
	 */
	public List collapsed() {
		Map depths = new HashMap(this.depths);
		List keysAsc = PathComparator.sortCaseSensitive(depths.keySet());
		// Reversed ascending order visits longer paths before their prefixes, so an ancestor's
		// depth is raised before the ancestor itself is checked.
		Collections.reverse(keysAsc);
		Iterator keyIt = keysAsc.iterator();

		while (keyIt.hasNext()) {
			VfsPath key = (VfsPath) keyIt.next();
			PathDepth entry = new PathDepth(key, (Depth) depths.get(key));
			List list = PathUtils.ancestorsOf(key);
			Collections.reverse(list);
			// The key itself is excluded, so it cannot merge with itself.
			list.remove(key);
			Iterator ancestorIt = list.iterator();

			while (ancestorIt.hasNext()) {
				VfsPath ancestor = (VfsPath) ancestorIt.next();
				Depth depth = (Depth) depths.get(ancestor);
				if (depth != null) {
					PathDepth ancestorEntry = new PathDepth(ancestor, depth);
					PathDepth merged = merge(ancestorEntry, entry);
					if (merged != null) {
						// merge only returns the ancestor's path, so the key's entry is dropped
						// and the ancestor takes the merged depth.
						Guard.require(merged.getPath().equals(key) || merged.getPath().equals(ancestor));
						depths.remove(key);
						depths.put(merged.getPath(), merged.getDepth());
						// Stops at the first ancestor that absorbs the key.
						break;
					}
				}
			}
		}

		return toSortedList(depths);
	}

	public Set toPathDepths() {
		Set result = new HashSet();
		Iterator it = this.depths.keySet().iterator();

		while (it.hasNext()) {
			VfsPath path = (VfsPath) it.next();
			Depth depth = (Depth) this.depths.get(path);
			PathDepth pathDepth = new PathDepth(path, depth);
			result.add(pathDepth);
		}

		return result;
	}

	/**
	 * Returns a copy; changing it does not affect the map.
	 */
	public Set getPaths() {
		return new HashSet(this.depths.keySet());
	}

	public boolean isEmpty() {
		return this.depths.isEmpty();
	}

	public void addEntry(PathDepth pathDepth) {
		this.add(pathDepth.getPath(), pathDepth.getDepth());
	}

	public void add(VfsPath path, Depth depth) {
		Depth currentDepth = (Depth) this.depths.get(path);
		depth = Depth.max(currentDepth, depth);
		this.depths.put(path, depth);
	}

	public void addAll(Collection pathDepths) {
		Iterator it = pathDepths.iterator();

		while (it.hasNext()) {
			PathDepth pathDepth = (PathDepth) it.next();
			this.addEntry(pathDepth);
		}

	}

	/**
	 * Drops the entry only if depth is at least its current depth; INFINITY also drops every entry
	 * at or below path. Nothing is removed, not even descendants, when path itself has no entry.
	 */
	public void remove(VfsPath path, Depth depth) {
		Depth currentDepth = (Depth) this.depths.get(path);
		if (currentDepth != null) {
			if (Depth.atLeast(depth, currentDepth)) {
				this.depths.remove(path);
			}

			if (depth == Depth.INFINITY) {
				// Iterates a copy of the keys because entries are removed during the loop.
				Set seen = new HashSet(this.depths.keySet());
				Iterator it = seen.iterator();

				while (it.hasNext()) {
					VfsPath entry = (VfsPath) it.next();
					if (path.isAncestorOrSelf(entry)) {
						this.depths.remove(entry);
					}
				}
			}
		}

	}

	/**
	 * True when any entry covers path under PathDepth.covers.
	 */
	public boolean covers(VfsPath path, boolean perEntityTree) {
		Iterator it = this.depths.keySet().iterator();

		VfsPath entry;
		do {
			if (!it.hasNext()) {
				return false;
			}

			entry = (VfsPath) it.next();
		} while (!PathDepth.covers(
				entry,
				(Depth) this.depths.get(entry),
				path,
				perEntityTree));

		return true;
	}

	public boolean contains(VfsPath path) {
		return this.depths.containsKey(path);
	}

	public Depth getDepth(VfsPath path) {
		return (Depth) this.depths.get(path);
	}

	private static List toSortedList(Map depths) {
		List entries = new ArrayList();
		Iterator it = depths.keySet().iterator();

		while (it.hasNext()) {
			VfsPath path = (VfsPath) it.next();
			Depth depth = (Depth) depths.get(path);
			PathDepth entry = new PathDepth(path, depth);
			entries.add(entry);
		}

		// Case-sensitive path order; depth is ignored.
		Collections.sort(entries, new PathDepthComparator(PathComparator.CASE_SENSITIVE));
		return entries;
	}

	/**
	 * Combines b into its ancestor entry a, or returns null when a does not imply b. An equal
	 * entry, an EMPTY direct child of an IMMEDIATES entry, or any path under an INFINITY entry
	 * yields a. An EMPTY direct child of a FILES entry raises a to IMMEDIATES.
	 */
	private static PathDepth merge(PathDepth a, PathDepth b) {
		if (a.equals(b)) {
			return a;
		} else {
			Depth depthA = a.getDepth();
			Depth depthB = b.getDepth();
			if (depthA == Depth.FILES && depthB == Depth.EMPTY && b.getPath().getParent().equals(a.getPath())) {
				return new PathDepth(a.getPath(), Depth.IMMEDIATES);
			} else if (depthA == Depth.IMMEDIATES && depthB == Depth.EMPTY && a.getPath().equals(b.getPath().getParent())) {
				return a;
			} else {
				return depthA == Depth.INFINITY && a.getPath().isAncestorOrSelf(b.getPath()) ? a : null;
			}
		}
	}
}
