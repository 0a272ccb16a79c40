package norterex;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The status of requested paths, taken from a status query. A path with a status of its own, or a
 * file on disk, is a file with its change; a directory has an entry with the state of what lies
 * in it. A requested path that neither the status nor the disk knows is left out.
 */
final class StatusMap {
	private final Map changes = new HashMap();
	private final Map entries = new HashMap();
	/**
	 * Keeps the kept paths in the order the requested set iterated them.
	 */
	private final Set keys = new LinkedHashSet();

	private StatusMap() {
	}

	@NotNull
	public static StatusMap create(@NotNull StatusQuery query, @NotNull Set paths) {
		if (query == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (paths == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		StatusMap map = new StatusMap();
		Map status = query.getEntries();
		// A cancel stops the loop, and the map keeps the paths handled so far.
		for (Iterator it = paths.iterator(); it.hasNext() && !query.isCancelled();) {
			VfsPath path = (VfsPath) it.next();
			// The relative path is resolved against the working tree to test the disk.
			File file = new File(query.getWorkingTree(), path.getRelativePath());
			FileStatusEntry own = (FileStatusEntry) status.get(path);
			// A path with its own status counts as a file even when it is gone from disk, such as
			// a missing or removed one.
			if (own != null || file.isFile()) {
				// A plain file on disk without a status is unchanged.
				FileStatus fileStatus = FileStatus.forState(own != null ? kindOf(own) : LocalChangeKind.UNCHANGED);
				ChangeRef ref = new ChangeRef(path, null);
				map.changes.put(path, new FileChange(path, fileStatus, changeKindOf(fileStatus), ref, null, null, false));
				map.keys.add(path);
				continue;
			}
			// Each directory scans all statuses, so the cost grows as the number of paths times
			// the number of statuses.
			LocalChangeKind state = directoryState(path, status.values());
			// A path gone from disk still gets an entry when changed paths lie below it.
			if (file.isDirectory() || state != LocalChangeKind.UNCHANGED) {
				map.entries.put(path, new FileEntry(file, path.getName(), state));
				map.keys.add(path);
			}
		}
		return map;
	}

	/**
	 * The requested paths (VfsPath) that the map knows.
	 */
	@NotNull
	public Set getKeys() {
		return keys;
	}

	/**
	 * The change of a file; null for a directory or an unknown path.
	 */
	@Nullable
	public FileChange getChange(@NotNull VfsPath path) {
		return (FileChange) changes.get(path);
	}

	/**
	 * The entry of a directory; null for a file or an unknown path.
	 */
	@Nullable
	public FileEntry getEntry(@NotNull VfsPath path) {
		return (FileEntry) entries.get(path);
	}

	/**
	 * The state of a path as its index and working tree status show it.
	 */
	@NotNull
	static LocalChangeKind kindOf(@NotNull FileStatusEntry entry) {
		IndexStatus index = entry.getIndexStatus();
		WorkingTreeState workingTree = entry.getWorkingTreeInfo().getState();
		if (index == IndexStatus.CONFLICTED) {
			return LocalChangeKind.CONFLICTED;
		}
		// Untracked is checked before added, so an untracked path never shows as added.
		if (entry.getIndexInfo() == null || workingTree == WorkingTreeState.UNTRACKED) {
			return LocalChangeKind.UNVERSIONED;
		}
		if (index == IndexStatus.ADDED) {
			return LocalChangeKind.ADDED;
		}
		if (index == IndexStatus.REMOVED) {
			return LocalChangeKind.REMOVED;
		}
		// Working tree states are checked before a staged modification, so a file changed in both
		// shows as MODIFIED, not MODIFIED_STAGED.
		if (workingTree == WorkingTreeState.MISSING) {
			return LocalChangeKind.MISSING;
		}
		if (workingTree == WorkingTreeState.MODIFIED) {
			return LocalChangeKind.MODIFIED;
		}
		if (index == IndexStatus.MODIFIED) {
			return LocalChangeKind.MODIFIED_STAGED;
		}
		return LocalChangeKind.UNCHANGED;
	}

	@NotNull
	private static ChangeKind changeKindOf(@NotNull FileStatus status) {
		switch (status) {
		case MODIFIED:
			return ChangeKind.MODIFIED;
		case ADDED:
		case UNVERSIONED:
			return ChangeKind.ADDED;
		case REMOVED:
		case MISSING:
			return ChangeKind.DELETED;
		case RENAMED:
			return ChangeKind.RENAMED;
		case COPIED:
			return ChangeKind.COPIED;
		case CONFLICTING:
			return ChangeKind.CONFLICTED;
		case IGNORED:
			return ChangeKind.IGNORED;
		default:
			return ChangeKind.UNCHANGED;
		}
	}

	/**
	 * The state of a directory from the changed paths in it: unchanged without any, else
	 * conflicted, unversioned, added or removed when all of them are, modified otherwise.
	 */
	@NotNull
	private static LocalChangeKind directoryState(@NotNull VfsPath directory, @NotNull Collection statuses) {
		boolean any = false;
		boolean conflicted = false;
		boolean allUnversioned = true;
		boolean allAdded = true;
		boolean allRemoved = true;
		for (Iterator it = statuses.iterator(); it.hasNext();) {
			FileStatusEntry entry = (FileStatusEntry) it.next();
			if (!directory.isAncestorOf(entry.getPath())) {
				continue;
			}
			any = true;
			LocalChangeKind kind = kindOf(entry);
			conflicted |= kind == LocalChangeKind.CONFLICTED;
			allUnversioned &= kind == LocalChangeKind.UNVERSIONED;
			// Unversioned paths count as added, so a directory of added and new files shows as
			// added.
			allAdded &= kind == LocalChangeKind.ADDED || kind == LocalChangeKind.UNVERSIONED;
			// Missing paths count as removed in the same way.
			allRemoved &= kind == LocalChangeKind.REMOVED || kind == LocalChangeKind.MISSING;
		}
		if (!any) {
			return LocalChangeKind.UNCHANGED;
		}
		// A conflict wins over everything. All unversioned is tested before all added, which such
		// a directory also satisfies.
		if (conflicted) {
			return LocalChangeKind.CONFLICTED;
		}
		if (allUnversioned) {
			return LocalChangeKind.UNVERSIONED;
		}
		if (allAdded) {
			return LocalChangeKind.ADDED;
		}
		// For example, one ADDED and one UNVERSIONED path below give ADDED, while one REMOVED and
		// one MODIFIED give MODIFIED.
		return allRemoved ? LocalChangeKind.REMOVED : LocalChangeKind.MODIFIED;
	}
}
