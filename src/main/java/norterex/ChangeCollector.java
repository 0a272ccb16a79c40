package norterex;

import java.util.Collection;
import java.util.Set;

/**
 * Traversal callback that adds changed nodes and files, with their parents, to a shared set.
 */
final class ChangeCollector implements ChangeMatcher<WorkingTreeDirectory> {
	final VfsPath path;

	final ChangeTracker tracker;

	final Set<VfsPath> changed;

	ChangeCollector(VfsPath root, ChangeTracker tracker, Set<VfsPath> changed) {
		this.path = root;
		this.tracker = tracker;
		this.changed = changed;
	}

	@Override
	public boolean matches(WorkingTreeDirectory node,
			Collection collection, Collection collection2,
			WorkingTreeDirectory repositoryChanged) {
		VfsPath nodePath = node.getPath();
		VfsPath relativeToRoot = Guard.requireNonNull(nodePath.relativize(this.path));
		if (FileState.isStaged(node.getCommit())
				&& !relativeToRoot.isRoot()) {
			if (this.tracker.matchesIndexEntry(node)) {
				this.changed.add(nodePath);
				this.changed.add(nodePath.getParent());
			}
			// Returning false stops descending into this node.
			return false;
		}
		for (FileNode fileNode : (Collection<FileNode>) collection) {
			VfsPath filePath = fileNode.getPath();
			EntryKind entryKind = EntryKind.of(fileNode);
			boolean listedInIndex = false;
			// Entries in the index are checked there first; others fall back to the head
			// comparison.
			if (entryKind == EntryKind.INDEX_ONLY || entryKind == EntryKind.BOTH) {
				listedInIndex = true;
			}
			if (listedInIndex && this.tracker.matchesTreeEntry(fileNode)) {
				this.changed.add(filePath.getParent());
			} else if (this.tracker.matchesHeadEntry(fileNode)) {
				this.changed.add(filePath.getParent());
			}
		}
		return true;
	}
}
