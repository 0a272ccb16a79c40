package norterex;

/**
 * The side of a merge conflict whose content a checkout takes; the names are those of the
 * checkout options "--ours" and "--theirs".
 */
public enum ResolveSide {
	/**
	 * The lower-case names match the option names --ours and --theirs and must keep that spelling.
	 */
	ours,
	theirs
}
