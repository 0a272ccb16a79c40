package norterex;

/**
 * Where a changed file is listed: in the index only, in the working tree only, or in both.
 */
public enum EntryKind {
	INDEX_ONLY,
	WORKTREE_ONLY,
	BOTH
}
