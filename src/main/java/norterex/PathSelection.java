package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The paths a status scan looks at, each with its scope: the path alone, or the path and
 * everything below it.
 */
public final class PathSelection {
	/**
	 * Keeps the order of adding; add leaves out an entry equal to one already present.
	 */
	private final List<ScopedPath> paths = new ArrayList<ScopedPath>();

	private PathSelection() {
	}

	@NotNull
	public static PathSelection of(@NotNull ScopedPath... scopedPaths) {
		PathSelection selection = new PathSelection();
		for (ScopedPath scopedPath : scopedPaths) {
			selection.add(scopedPath.getPath(), scopedPath.getScope());
		}
		return selection;
	}

	/**
	 * Selects the given paths (VfsPath) with everything below them, so that a directory takes in
	 * its files.
	 */
	@NotNull
	public static PathSelection ofPaths(@NotNull Collection paths) {
		PathSelection selection = new PathSelection();
		for (Iterator it = paths.iterator(); it.hasNext();) {
			selection.add((VfsPath) it.next(), PathScope.RECURSIVE);
		}
		return selection;
	}

	public void add(@NotNull VfsPath path, @NotNull PathScope scope) {
		// Checked at runtime as well, because the annotation alone does not reject a null.
		if (path == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (scope == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		ScopedPath scopedPath = new ScopedPath(path, scope);
		// The check is a linear search over the list.
		if (!paths.contains(scopedPath)) {
			paths.add(scopedPath);
		}
	}

	/**
	 * True when one of the selected paths takes in the given path.
	 */
	public boolean contains(@NotNull VfsPath path) {
		for (ScopedPath scopedPath : paths) {
			if (scopedPath.getScope().includes(scopedPath.getPath(), path)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The paths (VfsPath) a scan starts from: the selected paths that no other recursively selected
	 * path takes in.
	 */
	@NotNull
	public Collection getRoots() {
		// Keeps the selection order, and holds a path selected with both scopes only once.
		Set roots = new LinkedHashSet();
		for (ScopedPath scopedPath : paths) {
			boolean covered = false;
			for (ScopedPath other : paths) {
				// An equal path does not count as covering, so a path selected twice is not
				// dropped altogether. For example, a (RECURSIVE) with a/b (SELF) gives the roots
				// [a], while a (SELF) with a/b (RECURSIVE) gives both.
				if (other != scopedPath && other.getScope() == PathScope.RECURSIVE
						&& !other.getPath().equals(scopedPath.getPath())
						&& other.getPath().isAncestorOrSelf(scopedPath.getPath())) {
					covered = true;
					break;
				}
			}
			if (!covered) {
				roots.add(scopedPath.getPath());
			}
		}
		return roots;
	}

	@Override
	public String toString() {
		return paths.toString();
	}
}
