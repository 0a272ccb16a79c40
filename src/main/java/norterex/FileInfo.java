package norterex;

/**
 * A file the repository scanner found, as a tree visitor receives it.
 */
public interface FileInfo {

	/**
	 * The path of the file in its repository.
	 */
	VfsPath getPath();

	/**
	 * The path of the file below the directory being scanned.
	 */
	VfsPath getRelativePath();

	/**
	 * The working tree flags of the file.
	 */
	StatusFlags getStatus();

	/**
	 * How the index differs from HEAD for the file, or null when it is not tracked or unchanged.
	 */
	ChangeType getTracked();

	/**
	 * The size the scan recorded for the file.
	 */
	long getSize();

	/**
	 * Whether the scan saw the file changed since the index recorded it.
	 */
	boolean isModified();

	/**
	 * More about the change, such as the kind of a conflict, or null.
	 */
	ChangeDetail getDetail();

	/**
	 * Last modification in milliseconds.
	 */
	long getModifiedTime();
}
