package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The status a scan found for one path: what the index holds compared with HEAD, and what the
 * working tree holds compared with the index.
 */
public final class FileStatusEntry {
	@NotNull
	private final VfsPath path;
	@Nullable
	private final IndexInfo indexInfo;
	@NotNull
	private final WorkingTreeInfo workingTreeInfo;

	/**
	 * indexInfo may be null for a path the index does not hold; a null path or workingTreeInfo
	 * throws IllegalArgumentException.
	 */
	public FileStatusEntry(@NotNull VfsPath path, @Nullable IndexInfo indexInfo, @NotNull WorkingTreeInfo workingTreeInfo) {
		if (path == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (workingTreeInfo == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		this.path = path;
		this.indexInfo = indexInfo;
		this.workingTreeInfo = workingTreeInfo;
	}

	@NotNull
	public VfsPath getPath() {
		return path;
	}

	/**
	 * The index side, or null for a path the index does not hold.
	 */
	@Nullable
	public IndexInfo getIndexInfo() {
		return indexInfo;
	}

	@NotNull
	public WorkingTreeInfo getWorkingTreeInfo() {
		return workingTreeInfo;
	}

	/**
	 * The index status; a path the index does not hold is unmodified there.
	 */
	public IndexStatus getIndexStatus() {
		return indexInfo != null ? indexInfo.getStatus() : IndexStatus.UNMODIFIED;
	}

	/**
	 * Returns the same object as getWorkingTreeInfo.
	 */
	public WorkingTreeInfo getWorkTreeStatus() {
		return workingTreeInfo;
	}

	@Override
	public String toString() {
		// Goes through getIndexStatus, so a missing index side prints as UNMODIFIED.
		return path + " (index=" + getIndexStatus() + ", work tree=" + workingTreeInfo.getState() + ")";
	}
}
