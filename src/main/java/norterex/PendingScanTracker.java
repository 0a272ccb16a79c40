package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tracks files and directories whose status is not yet sent, keyed by parent, and keeps the
 * scanned and unscanned depth maps updated as reports arrive.
 */
public class PendingScanTracker {
	private static final LogSink log = LogManager.getLogSink("q.io.path.scanning");
	public static final Set tracedPaths;

	/**
	 * Tracing needs debug logging and a path in tracedPaths.
	 */
	public static boolean isTraced(VfsPath path) {
		return log.isDebugEnabled() && tracedPaths.contains(path);
	}

	private final Map pendingFiles;
	private final Map pendingDirectories;
	private final DepthMap scanned;
	private final DepthMap unscanned;

	public PendingScanTracker() {
		this.pendingDirectories = new HashMap();
		this.pendingFiles = new HashMap();
		this.scanned = new DepthMap();
		this.unscanned = new DepthMap();
	}

	/**
	 * filePath must have a parent. The parent stays unscanned at FILES until its last pending file
	 * is reported.
	 */
	public void registerPendingFile(VfsPath filePath) {
		if (isTraced(filePath)) {
			log.debug("registerPendingFile " + filePath);
		}

		VfsPath parentPath = filePath.requireParent();
		Set pendingFilesForParent = (Set) this.pendingFiles.get(parentPath);
		if (pendingFilesForParent == null) {
			pendingFilesForParent = new HashSet();
			this.pendingFiles.put(parentPath, pendingFilesForParent);
		}

		pendingFilesForParent.add(filePath);
		this.unscanned.addEntry(new PathDepth(parentPath, Depth.FILES));
		this.logState();
	}

	public void registerPendingDirectory(VfsPath dirPath) {
		if (isTraced(dirPath)) {
			log.debug("registerPendingDirectory " + dirPath);
		}

		// The root has no parent; its entry is kept under a null key, which HashMap allows.
		VfsPath parentPath = dirPath.getParent();
		Set pendingDirsForParent = (Set) this.pendingDirectories.get(parentPath);
		if (pendingDirsForParent == null) {
			pendingDirsForParent = new HashSet();
			this.pendingDirectories.put(parentPath, pendingDirsForParent);
		}

		pendingDirsForParent.add(dirPath);
		// The directory itself stays unscanned at IMMEDIATES until it and everything pending under
		// it are reported.
		this.unscanned.addEntry(new PathDepth(dirPath, Depth.IMMEDIATES));
		this.logState();
	}

	/**
	 * Files never registered are ignored. Reporting a parent's last pending file marks the parent
	 * scanned at IMMEDIATES when no subdirectories are pending, else at FILES. Its unscanned entry
	 * is cleared only if that depth reaches the entry's depth.
	 */
	public void notifyFileStatusSent(VfsPath filePath) {
		if (isTraced(filePath)) {
			log.debug("notifyFileStatusSent " + filePath);
		}

		VfsPath parentPath = filePath.requireParent();
		Set pendingFilesForParent = (Set) this.pendingFiles.get(parentPath);
		if (pendingFilesForParent != null) {
			pendingFilesForParent.remove(filePath);
			if (pendingFilesForParent.isEmpty()) {
				this.pendingFiles.remove(parentPath);
				Depth newDepth = isNullOrEmpty((Set) this.pendingDirectories.get(parentPath)) ? Depth.IMMEDIATES : Depth.FILES;
				this.scanned.addEntry(new PathDepth(parentPath, newDepth));
				this.unscanned.remove(parentPath, newDepth);
				this.logState();
			}
		}
	}

	/**
	 * The directory counts as scanned at EMPTY at once, and at IMMEDIATES once nothing directly
	 * under it is pending.
	 */
	public void notifyDirectoryStatusSent(VfsPath dirPath) {
		if (isTraced(dirPath)) {
			log.debug("notifyDirectoryStatusSent " + dirPath);
		}

		this.scanned.addEntry(new PathDepth(dirPath, Depth.EMPTY));
		if (isNullOrEmpty((Set) this.pendingDirectories.get(dirPath))
				&& isNullOrEmpty((Set) this.pendingFiles.get(dirPath))) {
			this.unscanned.remove(dirPath, Depth.IMMEDIATES);
			this.scanned.addEntry(new PathDepth(dirPath, Depth.IMMEDIATES));
		}

		VfsPath parentPath = dirPath.getParent();
		Set pendingDirsForParent = (Set) this.pendingDirectories.get(parentPath);
		if (pendingDirsForParent != null) {
			pendingDirsForParent.remove(dirPath);
			if (pendingDirsForParent.isEmpty()) {
				// A parent's pending files must all be reported before its last pending
				// subdirectory.
				Guard.require(isNullOrEmpty((Set) this.pendingFiles.get(parentPath)));
				this.pendingDirectories.remove(parentPath);
				// For the root, the null key is cleared but no depth is recorded.
				if (parentPath != null) {
					this.scanned.add(parentPath, Depth.IMMEDIATES);
					this.unscanned.remove(parentPath, Depth.IMMEDIATES);
				}

				this.logState();
			}
		}
	}

	/**
	 * Throws while anything is pending or unscanned; scanned entries are not checked.
	 */
	public void assertClean() {
		if (!this.pendingFiles.isEmpty() || !this.pendingDirectories.isEmpty() || !this.unscanned.isEmpty()) {
			throw new CheckFailedException(this.pendingFiles + "\n" + this.pendingDirectories + "\n" + this.unscanned);
		}
	}

	/**
	 * Clips each scanned depth to the filter's depth for that path and drops paths the filter does
	 * not scan. Example: a path scanned at IMMEDIATES under filter depth EMPTY is sent as EMPTY.
	 */
	public Set getScannedStatuses(ScanDepthFilter filter) {
		Set statusesToSend = new HashSet();
		Iterator it = this.scanned.toList().iterator();

		while (it.hasNext()) {
			PathDepth scannedEntry = (PathDepth) it.next();
			VfsPath statusPath = scannedEntry.getPath();
			Depth relevantDepth = filter.getDepth(statusPath, false);
			if (relevantDepth != null) {
				Depth adaptedDepth = Depth.min(relevantDepth, scannedEntry.getDepth());
				PathDepth statusEntry = new PathDepth(statusPath, adaptedDepth);
				statusesToSend.add(statusEntry);
			}
		}

		return statusesToSend;
	}

	/**
	 * Reports each collapsed unscanned path the filter reaches at the filter's depth, not at the
	 * unscanned depth. Paths not at INFINITY, including unreached ones, also pull in filter
	 * entries at or below them via expand, at their requested depth.
	 */
	public DepthMap getUnscannedPaths(ScanDepthFilter filter) {
		if (log.isDebugEnabled()) {
			log.debug("Calculating unscanned paths for " + filter);
		}

		DepthMap unscannedRequested = new DepthMap();
		Set unscannedNonRequested = new HashSet();
		Iterator it = this.unscanned.collapsed().iterator();

		while (it.hasNext()) {
			PathDepth unscannedEntry = (PathDepth) it.next();
			VfsPath statusPath = unscannedEntry.getPath();
			Depth relevantDepth = filter.getDepth(statusPath, false);
			if (relevantDepth != null) {
				unscannedRequested.add(statusPath, relevantDepth);
				if (log.isDebugEnabled()) {
					log.debug("  Unscanned (but reached): " + unscannedEntry.getPath() + ":" + relevantDepth);
				}
			}

			// Also true for null, so unreached paths are expanded too.
			if (relevantDepth != Depth.INFINITY) {
				unscannedNonRequested.add(statusPath);
			}
		}

		Set expandNonRequested = filter.expand(unscannedNonRequested, false, false);
		unscannedRequested.addAll(expandNonRequested);
		if (log.isDebugEnabled()) {
			log.debug("  Unscanned (not yet reached): " + expandNonRequested);
		}

		return unscannedRequested;
	}

	/**
	 * Collapsing costs a full pass over both maps, so it runs only with trace logging on.
	 */
	private void logState() {
		if (log.isTraceEnabled()) {
			Map parentToPendingFiles = this.pendingFiles;
			Map parentToPendingDirectories = this.pendingDirectories;
			List scannedPaths = this.scanned.collapsed();
			List unscannedPaths = this.unscanned.collapsed();
			log.trace("Scanned/unscanned states");
			log.trace(" parentToPendingFiles=" + parentToPendingFiles);
			log.trace(" parentToPendingDirectories=" + parentToPendingDirectories);
			log.trace(" scannedPaths=" + scannedPaths);
			log.trace(" unscannedPaths=" + unscannedPaths);
		}

	}

	private static boolean isNullOrEmpty(Set set) {
		return set == null || set.isEmpty();
	}

	static {
		// tracedPaths holds what ancestorsOf gives for one fixed path, minus the root and "src".
		Set rawSet = new HashSet(PathUtils.ancestorsOf(VfsPath.create("src/dvcsbase/src/com/example")));
		rawSet.remove(VfsPath.ROOT);
		rawSet.remove(VfsPath.create("src"));
		tracedPaths = Collections.unmodifiableSet(rawSet);
	}
}
