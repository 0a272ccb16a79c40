package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One path of a repository to refresh, and how deep.
 */
public final class RefreshRequest {
	private final VfsPath path;
	private final RefreshMode mode;

	public RefreshRequest(@NotNull VfsPath path, @NotNull RefreshMode mode) {
		this.path = path;
		this.mode = mode;
	}

	@NotNull
	public VfsPath getPath() {
		return path;
	}

	@NotNull
	public RefreshMode getMode() {
		return mode;
	}

	@Override
	public String toString() {
		return path + " (" + mode + ")";
	}
}
