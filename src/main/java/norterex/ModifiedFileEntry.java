package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A modified change of a change set: the file, the status the index records for it (null when
 * the index has none) and the state of its working tree copy.
 */
final class ModifiedFileEntry {
	@NotNull
	private final FileKey key;
	private final IndexStatus indexStatus;
	@NotNull
	private final WorkingTreeState workingTreeState;

	/**
	 * Only indexStatus may be null. The other two are checked here because the annotations alone
	 * do not stop a null at run time.
	 */
	public ModifiedFileEntry(@NotNull FileKey key, IndexStatus indexStatus, @NotNull WorkingTreeState workingTreeState) {
		if (key == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (workingTreeState == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		this.key = key;
		this.indexStatus = indexStatus;
		this.workingTreeState = workingTreeState;
	}

	@NotNull
	public FileKey getKey() {
		return key;
	}

	public IndexStatus getIndexStatus() {
		return indexStatus;
	}

	@NotNull
	public WorkingTreeState getWorkingTreeState() {
		return workingTreeState;
	}

	/**
	 * The item that change sets and the stage, unstage and discard dialogs list for this change:
	 * REMOVED in the index is DELETED there, UNMODIFIED is UNCHANGED, the rest share their names.
	 */
	@NotNull
	public FileStatusItem toItem() {
		// Only REMOVED and UNMODIFIED are renamed. Any other status is looked up by name in
		// ChangeType, so a constant without a same-named ChangeType throws
		// IllegalArgumentException.
		final ChangeType index = indexStatus == null ? null : indexStatus == IndexStatus.REMOVED ? ChangeType.DELETED : indexStatus == IndexStatus.UNMODIFIED ? ChangeType.UNCHANGED : ChangeType.valueOf(indexStatus.name());
		// WorkingTreeState maps to ChangeStatus by name alone, with no renames.
		return new FileStatusItem(new TargetRepository(key.getRepository(), key.getPath()), index, ChangeStatus.valueOf(workingTreeState.name()));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ModifiedFileEntry)) {
			return false;
		}
		ModifiedFileEntry other = (ModifiedFileEntry) obj;
		return key.equals(other.key) && indexStatus == other.indexStatus && workingTreeState == other.workingTreeState;
	}

	@Override
	public int hashCode() {
		// A null index status hashes as 0, which matches equals comparing the enum constants by
		// identity.
		return 31 * (31 * key.hashCode() + (indexStatus != null ? indexStatus.hashCode() : 0)) + workingTreeState.hashCode();
	}

	@Override
	public String toString() {
		return key + ";indexStatus=" + indexStatus + ";workingTreeState=" + workingTreeState;
	}
}
