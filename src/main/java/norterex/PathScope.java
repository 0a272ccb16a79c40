package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How far below a path a scan or refresh reaches: the path itself, or everything below it too.
 */
public enum PathScope {
	SELF,
	RECURSIVE;

	/**
	 * True when a path with this scope takes in the given path.
	 */
	public boolean includes(@NotNull VfsPath scopePath, @NotNull VfsPath path) {
		// RECURSIVE takes in the path itself and everything below it; SELF takes in only an equal
		// path.
		return this == RECURSIVE ? scopePath.isAncestorOrSelf(path) : scopePath.equals(path);
	}
}
