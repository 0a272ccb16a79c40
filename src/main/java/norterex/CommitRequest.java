package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A path of a repository that an action on a commit applies to.
 */
final class CommitRequest implements ProjectLocation {
	@NotNull
	private final ProjectContext root;
	@NotNull
	private final VfsPath path;

	public CommitRequest(@NotNull ProjectContext root, @NotNull VfsPath path) {
		// Explicit checks make a null argument fail here, at construction, with
		// IllegalArgumentException, instead of later where the fields are read.
		if (root == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (path == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		this.root = root;
		this.path = path;
	}

	@NotNull
	public ProjectContext getProjectContext() {
		return root;
	}

	@NotNull
	public VfsPath getPath() {
		return path;
	}

	@Override
	public String toString() {
		return root + ":" + path;
	}
}
