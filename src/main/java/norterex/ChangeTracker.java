package norterex;

import java.util.Set;

/**
 * Each match call consumes the entry for its path; getTrackedPaths then gives the unmatched rest.
 */
interface ChangeTracker {
	boolean matchesIndexEntry(WorkingTreeDirectory node);

	boolean matchesTreeEntry(FileNode fileNode);

	boolean matchesHeadEntry(FileNode fileNode);

	Set<VfsPath> getTrackedPaths();
}
