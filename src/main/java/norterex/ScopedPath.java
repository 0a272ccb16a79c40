package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A path of a repository with how far below it a scan reaches.
 */
public final class ScopedPath {
	@NotNull
	private final VfsPath path;
	@NotNull
	private final PathScope scope;

	/**
	 * Neither field changes after construction, so the hash stays fixed while an instance sits in
	 * a hash set or map.
	 */
	public ScopedPath(@NotNull VfsPath path, @NotNull PathScope scope) {
		this.path = path;
		this.scope = scope;
	}

	@NotNull
	public VfsPath getPath() {
		return path;
	}

	@NotNull
	public PathScope getScope() {
		return scope;
	}

	/**
	 * Equal only when both the path and the scope are equal; hashCode combines the same two
	 * fields, so the two stay consistent.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof ScopedPath && path.equals(((ScopedPath) o).path) && scope.equals(((ScopedPath) o).scope);
	}

	@Override
	public int hashCode() {
		return path.hashCode() * 31 + scope.hashCode();
	}

	@Override
	public String toString() {
		return path + " (" + scope + ")";
	}
}
