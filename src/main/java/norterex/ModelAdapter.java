package norterex;

import java.io.File;

/**
 * Creates and compares model nodes; the casts assume every node is a FileNodeImpl or
 * CommitNodeImpl.
 */
public final class ModelAdapter implements ModelProvider, NodeHandleFactory {
	public ModelProvider getProvider() {
		return this;
	}
	
	public boolean isSameFile(FileNode e1, FileNode e2) {
		return FileNodeImpl.equalsFile((FileNodeImpl) e1, (FileNodeImpl) e2);
	}

	public boolean isSameEntry(WorkingTreeDirectory e1, WorkingTreeDirectory e2) {
		return CommitNodeImpl.equalsNode((CommitNodeImpl) e1, (CommitNodeImpl) e2, true);
	}

	public GitRepositorySnapshot createRoot(File path, VfsPath scope, VcsModel cache) {
		return GitRepositorySnapshot.open(path, scope, cache);
	}

	/**
	 * Always builds a fresh empty node with no state or reachability; the previous node is
	 * ignored.
	 */
	public WorkingTreeDirectory createEntry(File path, VfsPath scope, VfsPath addedAs, OwnerHolder repository, OwnerHolder newRepository,
			VcsModel cache, WorkingTreeDirectory previous) {
		return new CommitNodeImpl(scope, VfsPath.ROOT, scope, repository, FileState.NONE, EntryFlags.NONE,
				ReachabilityKind.NONE, ReachabilityKind.NONE, scope.getDepth());
	}

	public VcsNode createDirectory(File fileSystem, VfsPath scope, VfsPath addedAs, OwnerHolder repository,
			OwnerHolder newRepository, VcsModel cache, VcsNode previous) {
		return this.createEntry(fileSystem, scope, addedAs, repository, newRepository, cache, (WorkingTreeDirectory) previous);
	}

	/**
	 * The handle of a part's directory: a fresh entry owned by the part, which holds its repository.
	 */
	public NodeHandle createDirectory(File workingDir, VfsPath scope, VfsPath addedAs, NodeRef part, NodeRef partRoot,
			VcsModel cache, NodeHandle previous) {
		return this.createEntry(workingDir, scope, addedAs, part, partRoot, cache, (WorkingTreeDirectory) previous);
	}

	public boolean isSameEntry(VcsNode first, VcsNode second) {
		return this.isSameEntry((WorkingTreeDirectory) first, (WorkingTreeDirectory) second);
	}

	public boolean isSameFile(VcsNode first, VcsNode second) {
		return this.isSameFile((FileNode) first, (FileNode) second);
	}
}
