package norterex;

/**
 * Kind of a directory entry as the file system reports it, links not followed.
 */
public enum FileSystemEntryKind {
	/**
	 * A link reports SYMLINK, whatever it points to.
	 */
	FILE, DIR, SYMLINK, UNKNOWN,
	/** Nothing is there. */
	NONE
}
