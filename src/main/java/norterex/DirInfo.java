package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A directory that a working tree scan found: its path below the scanned directory, its path in
 * the repository, its state and its flags.
 */
public final class DirInfo {
	@NotNull
	private final VfsPath relativePath;
	@NotNull
	private final VfsPath fullPath;
	@NotNull
	private final FileState state;
	/**
	 * Kept as raw bits; getFlags wraps them anew on each call.
	 */
	private final int flags;

	public DirInfo(@NotNull VfsPath relativePath, @NotNull VfsPath fullPath, @NotNull FileState state, int flags) {
		this.relativePath = relativePath;
		this.fullPath = fullPath;
		this.state = state;
		this.flags = flags;
	}

	@NotNull
	public VfsPath getRelativePath() {
		return relativePath;
	}

	@NotNull
	public VfsPath getFullPath() {
		return fullPath;
	}

	@NotNull
	public FileState getState() {
		return state;
	}

	@NotNull
	public EntryFlags getFlags() {
		return EntryFlags.of(flags);
	}

	@Override
	public String toString() {
		// Shows only the relative path and the state; the full path and flags are left out.
		return relativePath + " (" + state + ")";
	}
}
