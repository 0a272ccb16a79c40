package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One path of a repository to refresh, and how deep; a path that changed on disk also carries
 * the kind of its change.
 */
public final class RefreshRequest {
	private final VfsPath path;
	private final RefreshMode mode;
	private final ChangeKind kind;

	public RefreshRequest(@NotNull VfsPath path, @NotNull RefreshMode mode) {
		// Mode and kind follow each other: RECURSIVE gives REFRESH and DEFAULT gives MODIFIED.
		this(path, mode, mode == RefreshMode.RECURSIVE ? ChangeKind.REFRESH : ChangeKind.MODIFIED);
	}

	/**
	 * A path that changed on disk; a REFRESH change is read again with everything below it.
	 */
	public RefreshRequest(@NotNull VfsPath path, ChangeKind kind) {
		// Only REFRESH makes the request recursive; any other kind, null included, gives DEFAULT.
		this(path, kind == ChangeKind.REFRESH ? RefreshMode.RECURSIVE : RefreshMode.DEFAULT, kind);
	}

	private RefreshRequest(@NotNull VfsPath path, @NotNull RefreshMode mode, ChangeKind kind) {
		this.path = path;
		this.mode = mode;
		this.kind = kind;
	}

	@NotNull
	public VfsPath getPath() {
		return path;
	}

	@NotNull
	public RefreshMode getMode() {
		return mode;
	}

	/**
	 * The kind of change of the path: REFRESH for a recursive request.
	 */
	public ChangeKind getKind() {
		return kind;
	}

	@Override
	public String toString() {
		// The kind is left out of the text.
		return path + " (" + mode + ")";
	}
}
