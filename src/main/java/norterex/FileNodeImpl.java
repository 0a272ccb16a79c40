package norterex;

import java.io.File;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A file node of the working tree model as the update visitor writes it: the scanned state of one
 * file, with the path in the model, the path in its repository and the Unicode-composed path used
 * to find colliding names.
 */
public final class FileNodeImpl implements FileNode, SortedListEntry {
	@NotNull
	private final VfsPath path;
	@NotNull
	private final VfsPath fullPath;
	@NotNull
	private final VfsPath collation;
	private final OwnerHolder owner;
	private final StatusFlags status;
	private final ChangeType indexState;
	private final int depth;
	private final long size;
	private final boolean collides;
	private final ChangeDetail detail;
	private final long modifiedTime;

	public FileNodeImpl(@NotNull VfsPath path, @NotNull VfsPath fullPath, @NotNull VfsPath collation, OwnerHolder owner,
			StatusFlags status, ChangeType indexState, int depth, long size, boolean collides, ChangeDetail detail,
			long modifiedTime) {
		if (path == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (fullPath == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (collation == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		this.path = path;
		this.fullPath = fullPath;
		this.collation = collation;
		this.owner = owner;
		this.status = status;
		this.indexState = indexState;
		this.depth = depth;
		this.size = size;
		this.collides = collides;
		this.detail = detail;
		this.modifiedTime = modifiedTime;
	}

	/**
	 * Whether both nodes hold the same scanned state, so a rescan need not report a change.
	 */
	public static boolean equalsFile(FileNodeImpl first, FileNodeImpl second) {
		if (first == second) {
			return true;
		}
		if (first == null || second == null) {
			return false;
		}
		// The owner is compared by identity, the index state and detail by ==, and only the status
		// by equals.
		return first.path.equals(second.path) && first.fullPath.equals(second.fullPath)
				&& first.collation.equals(second.collation) && first.owner == second.owner
				&& Objects.equals(first.status, second.status) && first.indexState == second.indexState
				&& first.depth == second.depth && first.size == second.size && first.collides == second.collides
				&& first.detail == second.detail && first.modifiedTime == second.modifiedTime;
	}

	@NotNull
	public VfsPath getPath() {
		return path;
	}

	@NotNull
	public VfsPath getFullPath() {
		return fullPath;
	}

	@NotNull
	public VfsPath getCollation() {
		return collation;
	}

	public OwnerHolder getOwner() {
		return owner;
	}

	/**
	 * The parent is the owning repository, not a directory node.
	 */
	public Object getParent() {
		return owner;
	}

	public VfsPath getBranch() {
		return path;
	}

	public String getName() {
		return path.getName();
	}

	/**
	 * The path of the file in its owning repository.
	 */
	public VfsPath getKind() {
		return fullPath;
	}

	public NodeRef getRef() {
		return new NodeRef(path, null, getNode().getRepository());
	}

	/**
	 * The scanned part of the model: that of the owning repository.
	 */
	public NodeRef getNode() {
		// The owner must be set and must be a NodeRef; any other owner fails the cast.
		return (NodeRef) Guard.requireNonNull(owner);
	}

	/**
	 * The node is its own selection entry.
	 */
	public SortedListEntry getEntry() {
		return this;
	}

	/**
	 * Entries of files sort by their modification time.
	 */
	public long getSortKey() {
		// Files with equal modification times get the same key.
		return modifiedTime;
	}

	/**
	 * With fullPath false, or when both paths are the same, this node is returned. Otherwise a
	 * copy is made that uses the repository path as its model path.
	 */
	public FileNode getCounterpart(boolean fullPath) {
		VfsPath other = fullPath ? this.fullPath : this.path;
		if (other.equals(path)) {
			return this;
		}
		return new FileNodeImpl(other, this.fullPath, collation, owner, status, indexState, depth, size, collides,
				detail, modifiedTime);
	}

	public RepositoryFile getRef(boolean fullPath) {
		return RepoLocation.of(owner.getRootDirectory(), fullPath ? this.fullPath : this.path);
	}

	public RepositoryFile getFileRef(boolean fullPath) {
		return getRef(fullPath);
	}

	public ProjectLocation getEntryPath(boolean fullPath) {
		return getRef(fullPath);
	}

	public RepositoryRef getRepositoryRef(boolean fullPath) {
		return getRef(fullPath);
	}

	public StatusFlags getStatus() {
		return status;
	}

	public ChangeType getStatusInfo() {
		return indexState;
	}

	public ChangeStatus getStatusType() {
		return status.getState();
	}

	public ChangeDetail getDetail() {
		return detail;
	}

	/**
	 * What HEAD records for the file, looked up in the owning repository; nothing for a file that is
	 * untracked or newly added.
	 */
	public TreeValue getInfo() {
		// A newly added file has no HEAD entry, so the lookup is skipped; otherwise the owner is
		// looked up by the repository path.
		return indexState == ChangeType.ADDED ? null : owner.getTreeValue(fullPath);
	}

	public boolean isModified() {
		return collides;
	}

	public int getDepth() {
		return depth;
	}

	public long getSize() {
		return size;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public VfsInfo toInfo(boolean fullPath) {
		// Both paths are resolved under the owner's root directory.
		File file = new File(owner.getRootDirectory(), (fullPath ? this.fullPath : this.path).getPath());
		return new VfsInfo(file, size, modifiedTime);
	}

	@Override
	public String toString() {
		return path + " [" + status + ", " + indexState + "]";
	}
}
