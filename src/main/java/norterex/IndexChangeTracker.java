package norterex;

import java.util.Map;
import java.util.Set;

/**
 * Tracker comparing against the index; matched entries are removed so only unmatched ones remain.
 */
final class IndexChangeTracker implements ChangeTracker {
	final Map<VfsPath, FileStamp> entries;

	IndexChangeTracker(Map<VfsPath, FileStamp> map) {
		this.entries = map;
	}

	@Override
	public boolean matchesIndexEntry(WorkingTreeDirectory node) {
		VfsPath path = node.getRef(true).getPath();
		return ChangeSet.hasChanged(path, node.getStamp(), this.entries);
	}

	@Override
	public boolean matchesTreeEntry(FileNode fileNode) {
		VfsPath path = fileNode.getRef(false).getPath();
		// Any index entry at the path counts as a match, whatever its stamp.
		FileStamp remove = this.entries.remove(path);
		return remove != null;
	}

	@Override
	public boolean matchesHeadEntry(FileNode fileNode) {
		TreeValue p = fileNode.getInfo();
		// A file without info is compared as having no stamp.
		FileStamp stamp = p != null ? p.getStamp() : FileStamp.NONE;
		VfsPath path = fileNode.getRef(false).getPath();
		return ChangeSet.hasChanged(path, stamp, this.entries);
	}

	@Override
	public Set<VfsPath> getTrackedPaths() {
		return this.entries.keySet();
	}
}
