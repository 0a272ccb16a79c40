package norterex;

import java.io.File;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A directory entry of the working tree model, as a scan writes it: the root of the working tree,
 * a directory, or the root of a submodule. It knows its path in the model and in its repository,
 * the state the scan found, and whether it reaches local (up) or remote (down) changes.
 */
public interface WorkingTreeDirectory extends NodeHandle {

	/**
	 * The node of a working tree root before its first scan.
	 */
	@NotNull
	static WorkingTreeDirectory createRoot(LocalRepository repository, @NotNull File directory) {
		// Every root before its first scan is built by CommitNodeImpl.
		return CommitNodeImpl.createRoot(repository, directory);
	}

	/**
	 * The scanned state of the directory.
	 */
	FileState getCommit();

	/**
	 * The state as the changes view shows it.
	 */
	LocalChangeKind getChange();

	LocalChangeKind getState();

	StatusFlags getStatus();

	StatusFlags getFileStatus();

	ReachabilityKind getUpKind();

	ReachabilityKind getDownKind();

	/**
	 * The path with its Unicode composition normalized, used to find colliding names.
	 */
	VfsPath getSecondary();

	/**
	 * Whether the node is the root of its repository.
	 */
	boolean isHead();

	/**
	 * The repository the node belongs to, or null while it is unknown.
	 */
	@Nullable
	GitRepositorySnapshot getRepository();

	@Nullable
	GitRepositorySnapshot getHead();

	@Nullable
	GitRepositorySnapshot getRepositoryState();

	/**
	 * The directory in its repository; fullPath selects the path in the owning repository rather
	 * than the one in the model.
	 */
	RepositoryFile getRoot(boolean fullPath);

	RepositoryFile getRoot();

	/**
	 * The directory in its repository, as getRoot gives it.
	 */
	default RepositoryFile getRef(boolean fullPath) {
		// Delegates to getRoot, so the two agree unless an implementation overrides this default.
		return getRoot(fullPath);
	}

	RepositoryFile getRepositoryRef(boolean fullPath);

	RepositoryFile getRepositoryRef();

	RepositoryFile getTree(boolean fullPath);

	ProjectLocation getGraph(boolean fullPath);

	ProjectLocation getEntry(boolean fullPath);

	ProjectLocation findNode(boolean fullPath);

	/**
	 * What the index records for the directory: a submodule's commit and mode.
	 */
	FileStamp getStamp();

	/**
	 * The file nodes directly in this directory.
	 */
	Collection getFileNodes();

	/**
	 * The directory nodes directly below this one.
	 */
	Collection getChildren();

	String getId();

	/**
	 * The directory on disk with its time.
	 */
	VfsInfo toInfo(boolean fullPath);
}
