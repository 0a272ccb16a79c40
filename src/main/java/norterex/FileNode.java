package norterex;

/**
 * A file node of the working tree model: its path, its owning repository and the state the scan
 * found for its index and working tree sides. It is the handle the scan reports for the file.
 */
public interface FileNode extends NodeHandle {

	/**
	 * The path relative to the model root.
	 */
	VfsPath getPath();

	/**
	 * The repository (or submodule) holding the file.
	 */
	OwnerHolder getOwner();

	/**
	 * The node that contains this node.
	 */
	Object getParent();

	/**
	 * The entry this node stands for in a selection.
	 */
	SortedListEntry getEntry();

	/**
	 * The same file seen from the other side: its path in the owning repository when fullPath is
	 * true, else its path in the model.
	 */
	FileNode getCounterpart(boolean fullPath);

	/**
	 * The file in its repository; fullPath selects the path in the owning repository rather than
	 * the one in the model.
	 */
	RepositoryFile getRef(boolean fullPath);

	/**
	 * The same file as getRef gives, typed as a RepositoryFile; fullPath as for getRef.
	 */
	RepositoryFile getFileRef(boolean fullPath);

	/**
	 * The file as a location in its repository; fullPath as for getRef.
	 */
	ProjectLocation getEntryPath(boolean fullPath);

	/**
	 * The file as a repository reference; fullPath as for getRef.
	 */
	RepositoryRef getRepositoryRef(boolean fullPath);

	/**
	 * The working tree flags of the file.
	 */
	StatusFlags getStatus();

	/**
	 * How the index differs from HEAD, or null when it does not.
	 */
	ChangeType getStatusInfo();

	/**
	 * How the working tree differs from the index.
	 */
	ChangeStatus getStatusType();

	/**
	 * More about the change, such as the kind of a conflict; null when there is nothing to tell.
	 */
	ChangeDetail getDetail();

	/**
	 * What HEAD holds for the file, or null when it holds nothing.
	 */
	TreeValue getInfo();

	/**
	 * Whether another node of the model has the same path up to Unicode composition.
	 */
	boolean isModified();

	/**
	 * The file on disk with its size and time.
	 */
	VfsInfo toInfo(boolean fullPath);
}
