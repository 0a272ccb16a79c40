package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * A directory node of the working tree model as the update visitor writes it: the scanned state of
 * one directory, with the path in the model, the path in its repository and the Unicode-composed
 * path used to find colliding names.
 */
public final class CommitNodeImpl implements WorkingTreeDirectory, RepositoryViewNode {
	@NotNull
	private final VfsPath path;
	@NotNull
	private final VfsPath fullPath;
	/**
	 * Compared in equalsNode along with path and fullPath, and exposed by getSecondary.
	 */
	@NotNull
	private final VfsPath collation;
	/**
	 * Null for a root made by createRoot(LocalRepository, File); getRepository is then null, and
	 * rootDirectory supplies the directory.
	 */
	private final OwnerHolder owner;
	private final FileState state;
	private final EntryFlags flags;
	private final ReachabilityKind upKind;
	private final ReachabilityKind downKind;
	private final int depth;
	/**
	 * The working tree directory of a root node made before the first scan, which has no owner yet.
	 */
	private final File rootDirectory;
	/**
	 * Both lists are handed out only as read-only views.
	 */
	private final List fileNodes = new ArrayList();
	private final List children = new ArrayList();

	public CommitNodeImpl(@NotNull VfsPath path, @NotNull VfsPath fullPath, @NotNull VfsPath collation, OwnerHolder owner,
			FileState state, EntryFlags flags, ReachabilityKind upKind, ReachabilityKind downKind, int depth) {
		// The public constructor leaves rootDirectory null; only createRoot(LocalRepository, File)
		// sets it.
		this(path, fullPath, collation, owner, state, flags, upKind, downKind, depth, null);
	}

	private CommitNodeImpl(@NotNull VfsPath path, @NotNull VfsPath fullPath, @NotNull VfsPath collation, OwnerHolder owner,
			FileState state, EntryFlags flags, ReachabilityKind upKind, ReachabilityKind downKind, int depth,
			File rootDirectory) {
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
		this.state = state;
		this.flags = flags;
		this.upKind = upKind;
		this.downKind = downKind;
		this.depth = depth;
		this.rootDirectory = rootDirectory;
	}

	/**
	 * The root node of a working tree before its first scan: an outdated directory that reaches
	 * nothing, so the first scan replaces it.
	 */
	@NotNull
	static CommitNodeImpl createRoot(LocalRepository repository, @NotNull File directory) {
		if (directory == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		// All three paths are ROOT at depth 0; the owner is null, so getRoot falls back to the
		// directory given here.
		return new CommitNodeImpl(VfsPath.ROOT, VfsPath.ROOT, VfsPath.ROOT, null, FileState.OUTDATED, EntryFlags.NONE,
				ReachabilityKind.NONE, ReachabilityKind.NONE, 0, directory);
	}

	/**
	 * The root directory of a repository that the repository tree shows, owned by the repository.
	 */
	@NotNull
	static CommitNodeImpl createRoot(@NotNull RepositoryNode repository) {
		// The part's owner is set before the node is built, so the node reads it through
		// getRepository right away.
		NodeRef part = new NodeRef(VfsPath.ROOT, null, new VcsModel(repository.getRoot(), new ModelAdapter(), true));
		part.setOwner(repository.getRepo());
		return new CommitNodeImpl(VfsPath.ROOT, VfsPath.ROOT, VfsPath.ROOT, part, FileState.DIRECTORY, EntryFlags.NONE,
				ReachabilityKind.NONE, ReachabilityKind.NONE, 0);
	}

	/**
	 * Whether both nodes hold the same scanned state, so a rescan need not report a change;
	 * withReachability also compares the up and down kinds.
	 */
	public static boolean equalsNode(CommitNodeImpl first, CommitNodeImpl second, boolean withReachability) {
		// Identity comes first, which also covers two nulls; a single null is never equal.
		if (first == second) {
			return true;
		}
		if (first == null || second == null) {
			return false;
		}
		// Kinds are compared only on request, so a rescan that changes only the up and down kinds
		// can count as no change.
		if (withReachability && (first.upKind != second.upKind || first.downKind != second.downKind)) {
			return false;
		}
		// The owner is compared by identity: nodes with different owner objects differ even when
		// their content matches. Flags may be null on either side.
		return first.path.equals(second.path) && first.fullPath.equals(second.fullPath)
				&& first.collation.equals(second.collation) && first.owner == second.owner
				&& first.state == second.state && Objects.equals(first.flags, second.flags)
				&& first.depth == second.depth;
	}

	@NotNull
	public VfsPath getPath() {
		return path;
	}

	@NotNull
	public VfsPath getFullPath() {
		return fullPath;
	}

	public VfsPath getSecondary() {
		return collation;
	}

	public OwnerHolder getEntryStore() {
		return owner;
	}

	public FileState getCommit() {
		return state;
	}

	/**
	 * The flags the scan found for the directory.
	 */
	public EntryFlags getTree() {
		return flags;
	}

	public ReachabilityKind getUpKind() {
		return upKind;
	}

	public ReachabilityKind getDownKind() {
		return downKind;
	}

	public int getDepth() {
		return depth;
	}

	public VfsPath getBranch() {
		return path;
	}

	public String getName() {
		return path.getName();
	}

	/**
	 * The path of the directory in its owning repository.
	 */
	public VfsPath getKind() {
		return fullPath;
	}

	public NodeRef getRef() {
		NodeRef part = getNode();
		// A fresh ref with this node's model path on the owner's repository; the owner must be
		// set.
		return new NodeRef(path, null, part.getRepository());
	}

	/**
	 * The scanned part of the model: that of the owning repository.
	 */
	public NodeRef getNode() {
		// The cast expects the owner to be a NodeRef, as createRoot(RepositoryNode) makes it.
		return (NodeRef) Guard.requireNonNull(owner);
	}

	public LocalChangeKind getChange() {
		return toChangeKind(state);
	}

	public LocalChangeKind getState() {
		return toChangeKind(state);
	}

	public StatusFlags getStatus() {
		// Only the change status is derived from the state; the three other flags are always
		// false.
		return new StatusFlags(toChangeStatus(state), false, false, false);
	}

	public StatusFlags getFileStatus() {
		return getStatus();
	}

	public boolean isHead() {
		// True only for a node at the root of its repository, whose full path is the root.
		return fullPath.isRoot();
	}

	public GitRepositorySnapshot getRepository() {
		return owner != null ? owner.getOwner() : null;
	}

	public GitRepositorySnapshot getHead() {
		return getRepository();
	}

	public GitRepositorySnapshot getRepositoryState() {
		return getRepository();
	}

	/**
	 * The parameter shadows the field: this.fullPath is the field, used when the flag is true;
	 * otherwise the model path is used.
	 */
	public RepositoryFile getRoot(boolean fullPath) {
		GitRepositorySnapshot repository = getRepository();
		// A scanned repository stands for itself, as the jobs made for it key their plans by it.
		if (repository != null) {
			return new RepositoryFile(repository, fullPath ? this.fullPath : this.path);
		}
		// Without a repository, the location is built from the owner's root directory or the
		// directory given to createRoot.
		return RepoLocation.of(getRootDirectory(), fullPath ? this.fullPath : this.path);
	}

	public RepositoryFile getRoot() {
		return getRoot(false);
	}

	public RepositoryFile getRepositoryRef(boolean fullPath) {
		return getRoot(fullPath);
	}

	public RepositoryFile getRepositoryRef() {
		return getRoot(true);
	}

	public RepositoryFile getTree(boolean fullPath) {
		return getRoot(fullPath);
	}

	public ProjectLocation getGraph(boolean fullPath) {
		return getRoot(fullPath);
	}

	public ProjectLocation getEntry(boolean fullPath) {
		return getRoot(fullPath);
	}

	public ProjectLocation findNode(boolean fullPath) {
		return getRoot(fullPath);
	}

	/**
	 * A submodule root is recorded in the index as a gitlink to its HEAD commit; other directories
	 * have no index entry of their own.
	 */
	public FileStamp getStamp() {
		if (state != FileState.SUBMODULE) {
			return FileStamp.NONE;
		}
		GitRepositorySnapshot repository = getRepository();
		CommitId head = repository != null ? repository.getHeadId() : null;
		if (head == null) {
			return FileStamp.NONE;
		}
		ObjectId id = head.toObjectId();
		// GITLINK marks the entry as a submodule commit rather than a blob.
		return new FileStamp(id, FileMode.GITLINK.getBits());
	}

	public Collection getFileNodes() {
		return Collections.unmodifiableList(fileNodes);
	}

	public Collection getChildren() {
		return Collections.unmodifiableList(children);
	}

	public String getId() {
		return NodeFormatter.toIdentityString(this);
	}

	public VfsInfo toInfo(boolean fullPath) {
		File file = getRoot(fullPath).getFile();
		// The size is always 0 for a directory node; lastModified is 0 when the file does not
		// exist.
		return new VfsInfo(file, 0, file.lastModified());
	}

	private File getRootDirectory() {
		// Once the node has an owner, the owner's directory wins over the one given at creation.
		return owner != null ? owner.getRootDirectory() : rootDirectory;
	}

	/**
	 * A null state, and any state not listed, gives DEFAULT. SUBMODULE maps to VERSIONED here but
	 * to UNCHANGED in toChangeStatus.
	 */
	static LocalChangeKind toChangeKind(FileState state) {
		if (state == null) {
			return LocalChangeKind.DEFAULT;
		}
		switch (state) {
		case UNCHANGED:
		case DIRECTORY:
		case NESTED_DIRECTORY:
			return LocalChangeKind.UNCHANGED;
		case SUBMODULE:
			return LocalChangeKind.VERSIONED;
		case MODIFIED:
		case UNSTAGED:
			return LocalChangeKind.MODIFIED;
		case STAGED:
		case MODIFIED_AND_STAGED:
			return LocalChangeKind.MODIFIED_STAGED;
		case ADDED:
			return LocalChangeKind.ADDED;
		case REMOVED:
			return LocalChangeKind.REMOVED;
		case MISSING:
			return LocalChangeKind.MISSING;
		case CONFLICTED:
		case REMOTE_CONFLICTED:
			return LocalChangeKind.CONFLICTED;
		case UNTRACKED:
		case UNTRACKED_DIRECTORY:
			return LocalChangeKind.UNVERSIONED;
		case UNINITIALIZED:
			return LocalChangeKind.UNINITIALIZED;
		case CHANGED:
		case CHANGED_DIRECTORY:
		case MIXED_DIRECTORY:
			return LocalChangeKind.UNCOMMITTED;
		default:
			return LocalChangeKind.DEFAULT;
		}
	}

	/**
	 * UNSTAGED and MODIFIED_AND_STAGED give UNSTAGED here, while toChangeKind maps them to
	 * MODIFIED and MODIFIED_STAGED; UNINITIALIZED falls to UNKNOWN.
	 */
	private static ChangeStatus toChangeStatus(FileState state) {
		if (state == null) {
			return ChangeStatus.NONE;
		}
		switch (state) {
		case UNCHANGED:
		case DIRECTORY:
		case NESTED_DIRECTORY:
		case SUBMODULE:
			return ChangeStatus.UNCHANGED;
		case MODIFIED:
		case CHANGED:
		case CHANGED_DIRECTORY:
		case MIXED_DIRECTORY:
			return ChangeStatus.MODIFIED;
		case STAGED:
		case ADDED:
		case REMOVED:
			return ChangeStatus.STAGED;
		case UNSTAGED:
		case MODIFIED_AND_STAGED:
			return ChangeStatus.UNSTAGED;
		case MISSING:
			return ChangeStatus.MISSING;
		case UNTRACKED:
		case UNTRACKED_DIRECTORY:
			return ChangeStatus.UNTRACKED;
		case CONFLICTED:
		case REMOTE_CONFLICTED:
			return ChangeStatus.CONFLICT;
		default:
			return ChangeStatus.UNKNOWN;
		}
	}

	@Override
	public String toString() {
		return path + " [" + state + ", " + upKind + "/" + downKind + "]";
	}
}
