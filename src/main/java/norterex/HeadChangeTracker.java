package norterex;

import java.util.Map;
import java.util.Set;

/**
 * Tracker comparing against the HEAD tree; every check removes the entry it looked at.
 */
final class HeadChangeTracker implements ChangeTracker {
	final Map<VfsPath, IndexEntry> entries;

	HeadChangeTracker(Map<VfsPath, IndexEntry> map) {
		this.entries = map;
	}

	@Override
	public boolean matchesIndexEntry(WorkingTreeDirectory node) {
		VfsPath path = node.getRef(true).getPath();
		IndexEntry indexEntry = this.entries.remove(path);
		return ChangeSet.hasIndexChanged(node, indexEntry);
	}

	@Override
	public boolean matchesTreeEntry(FileNode fileNode) {
		VfsPath path = fileNode.getRef(false).getPath();
		IndexEntry indexEntry = this.entries.remove(path);
		// Any tree entry at the path counts as a match.
		return indexEntry != null;
	}

	@Override
	public boolean matchesHeadEntry(FileNode fileNode) {
		VfsPath path = fileNode.getRef(false).getPath();
		IndexEntry indexEntry = this.entries.remove(path);
		TreeValue value = indexEntry != null ? indexEntry.getValue() : null;
		// Changed when the file info differs from the tree value, including when either is
		// missing.
		return !TreeValue.equal(fileNode.getInfo(), value);
	}

	@Override
	public Set<VfsPath> getTrackedPaths() {
		return this.entries.keySet();
	}
}
