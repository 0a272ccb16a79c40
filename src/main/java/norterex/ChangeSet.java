package norterex;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Set of paths whose git state changed under a root, including each path's parent.
 */
final class ChangeSet {
	private static final LogSink LOG = LogManager
			.getLogSink("norterex.refresh.index-change");
	private final Set<VfsPath> changedPaths;

	public static ChangeSet compute(LocalRepository owner, VfsPath root,
			SessionFactory sessions) {
		ChangeTracker tracker;
		// Holds milliseconds despite the name; used only for the timing log below.
		long nanoTime = System.currentTimeMillis();
		File directory = owner.getDirectory(root);
		boolean indexOnly;
		LogRequest request = sessions.open(new CacheDir(directory));
		try {
			CommitId head = request.getRepository().getHead();
			WorkingTreeDirectory node = owner.getNode(root);
			// With an unchanged HEAD only the index has to be compared.
			if (node != null && Equality.equal(node.getRepository().getHeadId(), head)) {
				tracker = indexTracker(request);
				indexOnly = true;
			} else {
				tracker = treeTracker(request);
				indexOnly = false;
			}
		} finally {
			// The trackers are built inside the request, so it can be closed before traversal.
			request.close();
		}
		Set<VfsPath> set = new HashSet<>();
		owner.traverse(root, new ChangeCollector(root, tracker, set));
		// Entries left after traversal were not matched by any node, so they are new and count as
		// changed, with their parents.
		for (VfsPath path : tracker.getTrackedPaths()) {
			set.add(VfsPath.concat(root, path));
			set.add(VfsPath.concat(root, path.requireParent()));
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug(
					"Changes for " + owner.getName() + " at " + root + ": " + set);
		}
		ChangeSet result = new ChangeSet(set);
		if (LocalRepository.statisticsLogger.isDebugEnabled()) {
			StringBuilder sb = new StringBuilder();
			sb.append("Calculating changes (");
			// Log text only; spelling kept as is.
			sb.append(indexOnly ? "Index Only" : "Index + HAED");
			sb.append(") for ");
			sb.append(directory);
			sb.append(" took ");
			sb.append(System.currentTimeMillis() - nanoTime);
			sb.append("ms.");
			LocalRepository.statisticsLogger.debug(sb.toString());
		}
		if (result == null) {
			throw new IllegalStateException(
					"@NotNull method must not return null");
		}
		return result;
	}

	private ChangeSet(Set<VfsPath> set) {
		this.changedPaths = set;
	}

	public Set<VfsPath> getChangedPaths() {
		return Collections.unmodifiableSet(this.changedPaths);
	}

	private static ChangeTracker indexTracker(LogRequest request) {
		Map map = IndexReader.loadIndex(request);
		return new IndexChangeTracker(map);
	}

	private static ChangeTracker treeTracker(LogRequest request) {
		Map map = IndexReader
				.loadTree(request, request.getTreeId(), Cancellation.NONE).getEntries();
		return new HeadChangeTracker(map);
	}

	/**
	 * Removes the path from the map so leftovers mark unmatched entries; a missing entry counts
	 * only when a real stamp exists.
	 */
	static boolean hasChanged(VfsPath path, FileStamp stamp, Map<VfsPath, FileStamp> map) {
		FileStamp previous = map.remove(path);
		if (previous == null) {
			if (stamp != null && stamp != FileStamp.NONE) {
				return true;
			}
		} else if (!FileStamp.sameStamp(stamp, previous)) {
			return true;
		}
		return false;
	}

	static boolean hasIndexChanged(WorkingTreeDirectory node,
			IndexEntry indexEntry) {
		if (node == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		FileState state = node.getCommit();
		if (indexEntry == null) {
			// Without an index entry a node counts as changed only in a repository without work
			// tree.
			return !node.getRepository().hasWorkTree();
		} else if (!indexEntry.isTracked()) {
			return true;
		} else if (!(state == FileState.STAGED || state == FileState.UNSTAGED)) {
			return true;
		} else if (indexEntry.getValue().getType() != ObjectType.COMMIT) {
			return true;
		} else {
			GitRepositorySnapshot repository = node.getRepository();
			if (repository == null) {
				return true;
			} else {
				CommitDetails head = repository.getHeadCommit();
				if (head == null) {
					return true;
				}
				return !Equality.equal(indexEntry.getValue().getId(),
						head.getId());
			}
		}
	}
}
