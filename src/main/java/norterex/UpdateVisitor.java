package norterex;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Writes file and directory nodes into the model while the repository scanner walks the tree.
 */
final class UpdateVisitor implements TreeVisitor {
	private static final LogSink LOG = LogManager.getLogSink("norterex.model.update"); //$NON-NLS-1$
	/**
	 * Shared ring of recent directory messages across all visitors, capped at 5000 entries and
	 * guarded by the class lock.
	 */
	private static final List debugLog = new LinkedList();
	private final LocalGitRepository repository;
	private final ScanReporter entryStore;
	private final ChangeBatcher progressListener;
	private final RecordHandler pathSink;
	private final Cancellation scanMode;
	private final boolean recursive;
	private final boolean active;
	private final OwnerHolder parentEntry;
	private final CommitNodeImpl parentState;
	private final ScanDepthFilter treeReader;
	
	public UpdateVisitor(LocalGitRepository repository, ScanReporter entryStore, ChangeBatcher progressListener,
			RecordHandler pathSink, Cancellation scanMode, boolean ignoreShallowSubDirs, boolean enterUnversionedDirs,
			OwnerHolder ownerHolder, @NotNull CommitNodeImpl parentState, @NotNull ScanDepthFilter treeReader) {
		this.repository = repository;
		this.entryStore = entryStore;
		this.progressListener = progressListener;
		this.pathSink = pathSink;
		this.scanMode = scanMode;
		this.recursive = ignoreShallowSubDirs;
		this.active = enterUnversionedDirs;
		this.parentEntry = ownerHolder;
		this.parentState = parentState;
		this.treeReader = treeReader;
	}

	public void visitFile(@NotNull FileInfo file) {
		if (LOG.isTraceEnabled()) {
			LOG.trace("  File: " + file); //$NON-NLS-1$
		}
		VfsPath repositoryPath = file.getPath();
		Guard.requireNonNull(repositoryPath);
		VfsPath relativePath = VfsPath.concat(parentEntry.getBranch(), file.getRelativePath());
		// The NFC form of the path lets names that differ only in Unicode composition be detected
		// as the same entry.
		VfsPath collisionPath = VfsPath.create(UnicodeNormalizer.normalizeNfc(relativePath.getPath()));
		FileNodeImpl file2 = new FileNodeImpl(relativePath, repositoryPath, collisionPath, parentEntry, file.getStatus(),
				file.getTracked(), relativePath.getDepth(), file.getSize(), file.isModified(), file.getDetail(),
				file.getModifiedTime());
		entryStore.reportFile(file2);
	}

	public void visitDirectory(@NotNull DirInfo dir, @NotNull ScanOutcome fileState) {
		if (LOG.isTraceEnabled()) {
			LOG.trace("  Directory: " + dir); //$NON-NLS-1$
		}
		VfsPath relativePath = parentEntry.getBranch();
		log(relativePath + " - " + dir.getRelativePath() + " = " + dir.getState()); //$NON-NLS-1$ //$NON-NLS-2$
		addDirectoryEntry(dir);
		// Filter outcomes are forwarded below a directory only when sub-directories are entered.
		if (FileState.isDirectoryLike(dir.getState()) && recursive) {
			VfsPath filter = dir.getRelativePath();
			VfsPath path = VfsPath.concat(relativePath, filter);
			ScanOutcome outcome = this.treeReader.getOutcome(filter, false);
			if (outcome != null) {
				pathSink.add(path, new PathResult(path, outcome));
			}
			for (PathResult result : (Set<PathResult>) treeReader.getOutcomes(Collections.singleton(filter), false, true)) {
				pathSink.add(path, new PathResult(VfsPath.concat(relativePath, result.getPath()), result.getOutcome()));
			}
		}
		// Flushes pending changes after each directory, so the model is updated per directory
		// rather than at the end.
		progressListener.flush();
	}

	public String getLabel(VfsPath path) {
		// Labels are produced only when unversioned directories are entered; otherwise null.
		return !this.active ? null : RepositoryNames.describe(repository);
	}

	public boolean isEnabled() {
		// True only once the scan mode is cancelled and unversioned directories are entered.
		return active && scanMode.isCancelled();
	}

	private void addDirectoryEntry(DirInfo dir) {
		VfsPath fullPath = dir.getFullPath();
		Guard.requireNonNull(fullPath);
		VfsPath path = VfsPath.concat(this.parentEntry.getBranch(), dir.getRelativePath());
		VfsPath collation = VfsPath.create(UnicodeNormalizer.normalizeNfc(path.getPath()));
		WorkingTreeDirectory previous = (WorkingTreeDirectory) this.entryStore.findHandle(path, false);
		FileState state = dir.getState();
		// the root of a nested scan takes over the state of the parent entry
		boolean addSubsidiary = fullPath.isRoot() && !this.parentEntry.getBranch().isRoot();
		OwnerHolder ownerHolder;
		if (addSubsidiary) {
			fullPath = this.parentState.getFullPath();
			state = this.parentState.getCommit();
			ownerHolder = this.parentEntry;
		} else if (FileState.isDirectoryLike(state)) {
			// Nested directories are stored as plain directories; other directory-like states keep
			// their own value.
			state = state == FileState.NESTED_DIRECTORY ? FileState.DIRECTORY : state;
			ownerHolder = this.entryStore.getOrCreateNode(path);
		} else {
			ownerHolder = this.parentEntry;
		}
		// Reachability is carried over from the previous node, since a rescan does not recompute
		// it.
		ReachabilityKind up = previous != null ? previous.getUpKind() : ReachabilityKind.NONE;
		ReachabilityKind down = previous != null ? previous.getDownKind() : ReachabilityKind.NONE;
		CommitNodeImpl newEntry = new CommitNodeImpl(path, fullPath, collation, ownerHolder, state, dir.getFlags(), up,
				down, path.getDepth());
		this.entryStore.reportDirectory(newEntry);
	}

	private void log(String message) {
		synchronized (UpdateVisitor.class) {
			debugLog.add(LogManager.uptimeMillis() + " - " + Thread.currentThread() + " - " + NodeFormatter.toIdentityString(this) + " - " + message); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Removing from the head of a linked list keeps the cap cheap.
			if (debugLog.size() > 5000) {
				debugLog.remove(0);
			}
		}
	}
}
