package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Per-directory scanner over one Git working tree; a null repository scanner or repository marks a
 * directory that is not a usable work tree.
 */
final class DirectoryScanner implements Scanner {
	private static final LogSink LOG = LogManager.getLogSink("norterex.model.scanner"); //$NON-NLS-1$
	private final RepositoryScanner repositoryScanner;
	private final LocalGitRepository repository;
	private final Cancellation scanMode;
	private final VfsPath path;
	private final Set dirtyPaths;
	private final LogOptions fileCache;
	private final Set pendingPaths;

	/**
	 * Maps each known outcome onto itself and rejects any other value, so an outcome added later
	 * fails loudly here instead of passing through.
	 */
	public static ScanOutcome translate(ScanOutcome result) {
		if (result == ScanOutcome.SUCCESS) {
			return ScanOutcome.SUCCESS;
		} else if (result == ScanOutcome.ABORTED) {
			return ScanOutcome.ABORTED;
		} else if (result == ScanOutcome.FAILED) {
			return ScanOutcome.FAILED;
		} else if (result == ScanOutcome.PENDING) {
			return ScanOutcome.PENDING;
		} else {
			throw new CheckFailedException();
		}
	}
	
	/**
	 * The scan paths of a stopped scan, as a set of their own.
	 */
	public static Set translate(Set paths) {
		return new HashSet(paths);
	}

	public DirectoryScanner(RepositoryScanner repositoryScanner, LocalGitRepository repository,
			@NotNull Cancellation scanMode, VfsPath path, @NotNull Set dirtyPaths, @NotNull LogOptions fileCache) {
		this.pendingPaths = new HashSet();
		this.repositoryScanner = repositoryScanner;
		this.repository = repository;
		this.scanMode = scanMode;
		this.path = path;
		this.dirtyPaths = dirtyPaths;
		this.fileCache = fileCache;
	}
	
	/**
	 * Attaches the opened repository to the owner holder even when it is not valid; only the
	 * return value reports validity.
	 */
	public boolean scanFile(File path, VfsPath relativePath, OwnerHolder ownerHolder) {
		// This scanner serves exactly the path it was created for.
		Guard.require(relativePath.equals(this.path));
		GitRepositorySnapshot repository = null;
		if (this.repository != null && this.repository.isValid()) {
			try {
				// Opening with the work tree may fail; the checked failure is rethrown unchecked
				// so callers need not declare it.
				repository = GitRepositorySnapshot.openWith(path, relativePath, ownerHolder.getLocalRepository(), this.repository, this.fileCache);
			} catch (OperationException e) {
				throw new ModelRuntimeException(e);
			}
		} else {
			repository = GitRepositorySnapshot.open(path, ownerHolder.getLocalRepository());
		}
		ownerHolder.setOwner(repository);
		return repository.getStatus() == RepositoryStatus.VALID;
	}

	/**
	 * Requires a scanner from a valid work tree; the factory passes null for both otherwise.
	 */
	public ScanPaths scan(PathMap filter, WorkingTreeDirectory repository, ScanReporter writer,
			ScanParameters progressListener, ChangeBatcher changeBatcher, RecordHandler recordPath,
			ScanProgress notifier, OwnerHolder ownerHolder, boolean ignoreShallowSubDirs, boolean enterUnversionedDirs)
			throws ImportConflictException {
		Guard.requireNonNull(repositoryScanner);
		Guard.requireNonNull(this.repository);
		if (LOG.isDebugEnabled()) {
			LOG.debug("Scanning " + filter); //$NON-NLS-1$
		}
		ScanDepthFilter directory = repositoryScanner.getPathFilter();
		// The filter must lie within what the repository scanner accepts.
		Guard.require(directory.accepts(filter));
		try {
			UpdateVisitor visitor = new UpdateVisitor(this.repository, writer, changeBatcher, recordPath, this.scanMode,
					ignoreShallowSubDirs, enterUnversionedDirs, ownerHolder, (CommitNodeImpl) repository, directory);
			ScanPaths result = this.repositoryScanner.scan(directory, visitor);
			// A null or empty result returns null, and the dirty set is left untouched in that
			// case.
			if (result == null || result.isEmpty()) {
				return null;
			} else {
				if (repositoryScanner.hasChanges()) {
					// The dirty set is shared by all scanners of one factory, so this marks the
					// path for every scanner created there.
					dirtyPaths.add(path);
				}
				return result;
			}
		} catch (ScanException e) {
			// The scanned and the conflicting paths are handed on as sets of their own.
			throw new ImportConflictException(e.getMessage(), translate(e.getBefore()), translate(e.getAfter()));
		} catch (OperationCancelledException e) {
			throw new ModelException(e);
		} catch (OperationException e) {
			throw new ModelRuntimeException(e);
		}
	}

	/**
	 * Only outdated or invalid entries force a rescan; all other states keep the cached entry.
	 */
	public boolean needsRescan(WorkingTreeDirectory model) {
		FileState commit = model.getCommit();
		return commit == FileState.OUTDATED || commit == FileState.INVALID;
	}

	public boolean canReuse(WorkingTreeDirectory model) {
		if (repositoryScanner == null) {
			return false;
		}
		GitRepositorySnapshot repository = model.getRepository();
		if (repository == null) {
			return false;
		}
		RepositoryStatus status = repository.getStatus();
		// A null status still allows reuse; only a known non-valid status rules it out.
		if (status != null && status != RepositoryStatus.VALID) {
			return false;
		}
		FileState commit = model.getCommit();
		return commit != FileState.OUTDATED && commit != FileState.MODIFIED && commit != FileState.INVALID && commit != FileState.MISSING && commit != FileState.CONFLICTED && commit != FileState.REMOTE_CONFLICTED && commit != FileState.LOCKED && commit != FileState.UNREADABLE;
	}
	
	/**
	 * Folds the up and down reachability of all non-skipped nodes and files into the head entry,
	 * and records which paths are still incoming.
	 */
	public NodeUpdateResult update(NodeUpdateRequest result) {
		ReachabilityKind upKind = ReachabilityKind.NONE;
		ReachabilityKind downKind = ReachabilityKind.NONE;
		List skippedEntries = result.getObsoleteChildren();
		List list = new ArrayList();
		for (WorkingTreeDirectory entry : (Collection<WorkingTreeDirectory>) result.getChildren()) {
			if (skippedEntries.contains(entry)) {
				continue;
			}
			list.add(entry);
			if (isLocallyChanged(entry)) {
				upKind = ReachabilityKind.DIRECT;
			}
			if (isRemotelyChanged(entry)) {
				downKind = ReachabilityKind.DIRECT;
			}
			// combine is applied after the direct check, so a DIRECT set just above feeds into the
			// combination.
			upKind = ReachabilityKind.combine(upKind, entry.getUpKind());
			downKind = ReachabilityKind.combine(downKind, entry.getDownKind());
			VfsPath path = entry.getPath();
			if (entry.getCommit() == FileState.INCOMING) {
				pendingPaths.add(path);
			} else {
				pendingPaths.remove(path);
			}
		}
		List skippedFiles = result.getObsoleteFiles();
		List list2 = new ArrayList();
		for (FileNode et : (Collection<FileNode>) result.getFiles()) {
			if (skippedFiles.contains(et)) {
				continue;
			}
			list2.add(et);
			// Files can only raise reachability to DIRECT, never lower it.
			upKind = hasLocalChanges(et) ? ReachabilityKind.DIRECT : upKind;
			downKind = hasRemoteChanges(et) ? ReachabilityKind.DIRECT : downKind;
			VfsPath path2 = et.getPath();
			// A path stays pending until a later merge sees it with another state, which removes
			// it.
			if (et.getStatusInfo() == ChangeType.INCOMING) {
				pendingPaths.add(path2);
			} else {
				pendingPaths.remove(path2);
			}
		}
		WorkingTreeDirectory repository = (WorkingTreeDirectory) result.getHandle();
		// The reachability is unchanged, so the head is reused and only the filtered lists are
		// new.
		if (upKind == repository.getUpKind() && downKind == repository.getDownKind()) {
			return new NodeUpdateResult(repository, list2, list);
		}
		RepositoryFile ref = repository.getRef(true);
		CommitNodeImpl entry2 = (CommitNodeImpl) repository;
		OwnerHolder entryStore = entry2.getEntryStore();
		CommitNodeImpl entry3 = new CommitNodeImpl(repository.getPath(), ref.getPath(), repository.getSecondary(),
				entryStore, entry2.getCommit(), entry2.getTree(), upKind, downKind, entry2.getDepth());
		// When the rebuilt node compares equal, the original head is kept with the filtered lists.
		if (CommitNodeImpl.equalsNode(entry2, entry3, true)) {
			return new NodeUpdateResult(repository, list2, list);
		}
		return new NodeUpdateResult(entry3, list2, list);
	}

	/**
	 * Needs a refresh only when a pending path other than the model's own is in the scanned set;
	 * an empty pending set clears the flag.
	 */
	public void propagateFlags(WorkingTreeDirectory model, Set scan) {
		boolean needsRefresh = false;
		for (VfsPath pendingPath : (Set<VfsPath>) pendingPaths) {
			if (pendingPath.equals(model.getPath())) {
				continue;
			}
			needsRefresh |= scan.contains(pendingPath);
		}
		model.getRepository().setNeedsRefresh(needsRefresh);
	}

	/**
	 * Releases the repository this scanner got from the factory; the factory releases it itself
	 * only when creation fails.
	 */
	public void close() {
		if (repository != null) {
			repository.release();
		}
	}
	
	private Set remapPaths(Set filter) {
		Set remapped = new HashSet();
		for (PathResult result : (Set<PathResult>) filter) {
			remapped.add(new PathResult(result.getPath(), translate(result.getOutcome())));
		}
		return remapped;
	}

	private static boolean hasLocalChanges(FileNode et) {
		ChangeStatus status = et.getStatus().getType();
		// Ignored files do not count as local changes.
		return !ChangeStatus.isClean(status) && status != ChangeStatus.ignored;
	}

	private static boolean hasRemoteChanges(FileNode et) {
		ChangeType status = et.getStatusInfo();
		// A null or unknown remote status means no remote change.
		return status != null && status != ChangeType.UNKNOWN;
	}

	private static boolean isLocallyChanged(WorkingTreeDirectory model) {
		FileState commit = model.getCommit();
		return commit == FileState.MODIFIED || commit == FileState.AHEAD || commit == FileState.CONFLICTED || commit == FileState.STAGED;
	}

	private static boolean isRemotelyChanged(WorkingTreeDirectory model) {
		FileState commit = model.getCommit();
		return commit == FileState.INCOMING || commit == FileState.BEHIND || commit == FileState.REMOTE_MODIFIED || commit == FileState.REMOTE_CONFLICTED;
	}

	public boolean exists(File file, VfsPath path, NodeRef part) {
		return this.scanFile(file, path, part);
	}

	public void finishScan(NodeHandle result, Set set) {
		this.propagateFlags((WorkingTreeDirectory) result, set);
	}

	public boolean isScannable(NodeHandle model) {
		return this.canReuse((WorkingTreeDirectory) model);
	}

	public boolean isEmptyDirectory(NodeHandle model) {
		return this.needsRescan((WorkingTreeDirectory) model);
	}

	public ScanPaths scan(ScanPaths filter, NodeHandle repository, ScanReporter writer, ScanParameters progressListener,
			ChangeBatcher changeBatcher, PathQueue recordPath, ScanProgress notifier, NodeRef ownerHolder,
			boolean ignoreShallowSubDirs, boolean enterUnversionedDirs) throws ImportConflictException {
		return this.scan((PathMap) filter, (WorkingTreeDirectory) repository, writer, progressListener, changeBatcher, recordPath,
				notifier, (OwnerHolder) ownerHolder, ignoreShallowSubDirs, enterUnversionedDirs);
	}
}
