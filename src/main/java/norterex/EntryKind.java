package norterex;

/**
 * Where a changed file is listed: in the index only, in the working tree only, or in both.
 */
public enum EntryKind {
	INDEX_ONLY,
	WORKTREE_ONLY,
	BOTH;

	/**
	 * Where the file is listed, by its working tree status: a missing file is in the index only,
	 * an untracked or ignored one in the working tree only, any other in both.
	 */
	public static EntryKind of(FileNode node) {
		// Only the working tree status counts; the index plays no part here.
		ChangeStatus status = node.getStatusType();
		if (status == ChangeStatus.MISSING) {
			return INDEX_ONLY;
		}
		if (status == ChangeStatus.UNTRACKED || status == ChangeStatus.ignored) {
			return WORKTREE_ONLY;
		}
		// Any other status, including null, counts as both.
		return BOTH;
	}
}
