package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.WorkingTreeIterator;
import org.jetbrains.annotations.NotNull;

/**
 * Walks the HEAD tree, the index and the working tree of one Git repository together and hands
 * every file and directory that the path filter scans to a tree visitor.
 */
final class RepositoryScanner {
	/**
	 * Tree indexes in the walk. They must match the order in which scan adds the trees (HEAD,
	 * index, working tree), or every mode lookup reads the wrong tree.
	 */
	private static final int TREE_HEAD = 0;
	private static final int TREE_INDEX = 1;
	private static final int TREE_WORK = 2;

	private final ScanConfig config;
	private final Cancellation cancellation;
	private final ScanDepthFilter pathFilter;
	private final PathNormalizer normalizer;
	/** The requested paths with the depth each is scanned at. */
	private final List requested;
	private boolean changes;

	private RepositoryScanner(@NotNull ScanConfig config, @NotNull Cancellation cancellation,
			@NotNull ScanDepthFilter pathFilter, @NotNull PathNormalizer normalizer, @NotNull List requested) {
		this.config = config;
		this.cancellation = cancellation;
		this.pathFilter = pathFilter;
		this.normalizer = normalizer;
		this.requested = requested;
	}

	/**
	 * Builds the scanner for the filter's paths, each scanned as deep as its outcome asks; a
	 * recursive configuration scans every requested path with its whole subtree.
	 */
	@NotNull
	public static RepositoryScanner create(@NotNull PathMap filter, @NotNull ScanConfig config,
			@NotNull Cancellation cancellation) throws OperationException {
		checkCancelled(cancellation);
		LocalGitRepository repository = config.getRepository();
		repository.checkValid();
		PathNormalizer normalizer = PathNormalizer.forFileSystem(repository.getWorkTree());
		List depths = new ArrayList();
		for (Iterator it = filter.keySet().iterator(); it.hasNext(); ) {
			VfsPath path = (VfsPath) it.next();
			Object value = filter.get(path);
			// A ScanOutcome takes precedence over a plain Depth, and any other value counts as
			// EMPTY. Recursive mode never widens an EMPTY path.
			Depth depth = value instanceof ScanOutcome ? ((ScanOutcome) value).toDepth()
					: value instanceof Depth ? (Depth) value : Depth.EMPTY;
			if (config.isRecursive() && depth != Depth.EMPTY) {
				depth = Depth.INFINITY;
			}
			depths.add(new PathDepth(path, depth));
		}
		return new RepositoryScanner(config, cancellation, new ScanDepthFilter(depths, normalizer), normalizer, depths);
	}

	@NotNull
	public ScanDepthFilter getPathFilter() {
		return pathFilter;
	}

	/**
	 * Whether the last scan met a file that differs from HEAD or the index, or is untracked.
	 */
	public boolean hasChanges() {
		return changes;
	}

	/**
	 * Scans the paths that the filter accepts and returns the requested paths, each with the
	 * depth it was scanned at.
	 */
	public ScanPaths scan(@NotNull ScanDepthFilter filter, @NotNull TreeVisitor visitor) throws ScanException, OperationException {
		// Reset for each scan, so hasChanges reports the last scan only.
		changes = false;
		ScanPaths result = new ScanPaths(normalizer);
		Repository repository = config.getRepository().getRepository();
		File base = config.getRootDirectory();
		// Null when the root directory is the work tree itself or lies outside it. Walk paths are
		// then used as they are.
		VfsPath prefix = relativePrefix(repository.getWorkTree(), base);
		TreeWalk walk = new TreeWalk(repository);
		try {
			// Not recursive, so that visitDirectory decides which subtrees to enter.
			walk.setRecursive(false);
			ObjectId head = repository.resolve(Constants.HEAD + "^{tree}"); //$NON-NLS-1$
			// An unborn branch has no HEAD tree. The empty tree then makes every indexed file show
			// as added.
			if (head != null) {
				walk.addTree(head);
			} else {
				walk.addTree(new EmptyTreeIterator());
			}
			DirCache index = repository.readDirCache();
			walk.addTree(new DirCacheIterator(index));
			walk.addTree(new FileTreeIterator(repository));
			// The SVN submodules (.gitsvnextmodules) that CommitOperation tells apart the same way.
			SvnSubmoduleDetector svnSubmodules = SvnSubmoduleDetector.create(repository.getWorkTree(), config.getRepository());
			// A conflicted file stands in the index once per stage: the walk meets it first with
			// the HEAD and working tree entries, then once more alone for each further stage.
			String lastFile = null;
			while (walk.next()) {
				checkCancelled(cancellation);
				if (!walk.isSubtree() && walk.getPathString().equals(lastFile)) {
					continue;
				}
				// Only consecutive repeats are skipped, and a directory entry clears the check.
				lastFile = walk.isSubtree() ? null : walk.getPathString();
				VfsPath repositoryPath = VfsPath.create(walk.getPathString());
				// relativize gives null when the path is not under the prefix.
				VfsPath relativePath = prefix == null ? repositoryPath : repositoryPath.relativize(prefix);
				if (relativePath == null) {
					// Outside the scanned directory: enter only the directories leading to it.
					if (walk.isSubtree() && prefix != null && prefix.relativize(repositoryPath) != null) {
						walk.enterSubtree();
					}
					continue;
				}
				// A gitlink of the index is a submodule, which visitDirectory reports as one; in conflict
				// it stays a file, which Resolve takes.
				if (walk.isSubtree() || (walk.getFileMode(TREE_INDEX) == FileMode.GITLINK
						&& walk.getTree(TREE_INDEX, DirCacheIterator.class).getDirCacheEntry().getStage() == 0)) {
					visitDirectory(walk, filter, visitor, repositoryPath, relativePath);
				} else if (walk.getFileMode(TREE_WORK) == FileMode.GITLINK && walk.getRawMode(TREE_INDEX) == 0
						&& svnSubmodules.isSubmodule(repositoryPath)) {
					// A checked-out SVN submodule is a repository of its own, like a Git submodule,
					// not an untracked file of this one.
					if (filter.isScanned(relativePath, false)) {
						visitor.visitDirectory(new DirInfo(relativePath, repositoryPath, FileState.SUBMODULE, 0), ScanOutcome.SUCCESS);
					}
				} else if (filter.isScanned(relativePath, false)) {
					visitFile(walk, visitor, repositoryPath, relativePath);
				}
			}
		} catch (IOException e) {
			// Nothing read so far counts; the whole directory is scanned again later.
			throw new ScanException(e.getMessage(), Collections.emptySet(),
					Collections.singleton(new ScanPath(VfsPath.ROOT, Depth.INFINITY)));
		} finally {
			// Runs on every exit, including cancellation and IOException.
			walk.release();
		}
		// Every requested path is returned with its depth, whether or not the walk met it.
		for (Iterator it = requested.iterator(); it.hasNext(); ) {
			PathDepth requestedPath = (PathDepth) it.next();
			result.add(new ScanPath(requestedPath.getPath(), requestedPath.getDepth()));
		}
		return result;
	}

	private void visitDirectory(TreeWalk walk, ScanDepthFilter filter, TreeVisitor visitor,
			VfsPath repositoryPath, VfsPath relativePath) throws IOException {
		boolean scanned = filter.isScanned(relativePath, false);
		// A raw mode of 0 means that tree has no entry for the path. The directory is tracked when
		// HEAD or the index has one.
		boolean tracked = walk.getRawMode(TREE_HEAD) != 0 || walk.getRawMode(TREE_INDEX) != 0;
		WorkingTreeIterator work = walk.getTree(TREE_WORK, WorkingTreeIterator.class);
		// Only untracked directories can count as ignored. An ignored directory is neither
		// reported nor entered.
		boolean ignored = work != null && !tracked && work.isEntryIgnored();
		FileState state;
		if (walk.getFileMode(TREE_INDEX) == FileMode.GITLINK || walk.getFileMode(TREE_HEAD) == FileMode.GITLINK) {
			state = FileState.SUBMODULE;
		} else if (work == null) {
			state = FileState.MISSING;
		} else if (!tracked) {
			state = FileState.UNTRACKED_DIRECTORY;
		} else {
			state = FileState.DIRECTORY;
		}
		if (scanned && !ignored) {
			visitor.visitDirectory(new DirInfo(relativePath, repositoryPath, state, 0), ScanOutcome.SUCCESS);
		}
		// A submodule's contents belong to its own repository, so the walk does not descend into
		// it.
		if (ignored || state == FileState.SUBMODULE) {
			return;
		}
		// Deeper paths are walked when the filter scans below this directory or leads to a
		// scanned path further down.
		Depth depth = filter.getDepth(relativePath, false);
		if ((depth != null && depth != Depth.EMPTY) || filter.isReachable(relativePath)) {
			walk.enterSubtree();
		}
	}

	private void visitFile(TreeWalk walk, TreeVisitor visitor, VfsPath repositoryPath, VfsPath relativePath) throws IOException {
		int headMode = walk.getRawMode(TREE_HEAD);
		int indexMode = walk.getRawMode(TREE_INDEX);
		WorkingTreeIterator work = walk.getTree(TREE_WORK, WorkingTreeIterator.class);
		DirCacheIterator indexIterator = walk.getTree(TREE_INDEX, DirCacheIterator.class);
		DirCacheEntry entry = indexIterator != null ? indexIterator.getDirCacheEntry() : null;
		// An ignored file is reported as such; the views decide whether they show it.
		boolean ignored = indexMode == 0 && headMode == 0 && work != null && work.isEntryIgnored();
		ChangeType tracked;
		// Compares HEAD with the index. In HEAD only gives DELETED, in the index only gives ADDED,
		// a stage above 0 gives CONFLICTED, and a differing mode or id gives MODIFIED. Null means
		// no staged change.
		if (indexMode == 0) {
			tracked = headMode == 0 ? null : ChangeType.DELETED;
		} else if (headMode == 0) {
			tracked = ChangeType.ADDED;
		} else if (entry != null && entry.getStage() != 0) {
			tracked = ChangeType.CONFLICTED;
		} else if (headMode != indexMode || !walk.idEqual(TREE_HEAD, TREE_INDEX)) {
			tracked = ChangeType.MODIFIED;
		} else {
			tracked = null;
		}
		ChangeStatus status;
		boolean modified = false;
		boolean modeChanged = false;
		// Compares the index with the working tree. A file absent on disk is UNCHANGED when the
		// index lacks it too, otherwise MISSING.
		if (work == null) {
			status = indexMode == 0 ? ChangeStatus.UNCHANGED : ChangeStatus.MISSING;
		} else if (indexMode == 0) {
			status = ignored ? ChangeStatus.ignored : ChangeStatus.UNTRACKED;
		} else if (entry != null && entry.getStage() != 0) {
			status = ChangeStatus.CONFLICT;
		} else {
			// With true, content is compared even when timestamps and size cannot decide.
			modified = entry != null && work.isModified(entry, true);
			modeChanged = entry != null && entry.getRawMode() != work.getEntryRawMode();
			// A content change wins over a mode change. A mode change with equal content is
			// TYPE_CHANGED.
			status = modeChanged && !modified ? ChangeStatus.TYPE_CHANGED : modified ? ChangeStatus.MODIFIED : ChangeStatus.UNCHANGED;
		}
		// An ignored untracked file alone does not count as a change, but any difference between
		// HEAD and the index does.
		if (tracked != null || (status != ChangeStatus.UNCHANGED && !ignored)) {
			changes = true;
		}
		// Size and time are 0 when the file is absent on disk.
		long size = work != null ? work.getEntryLength() : 0;
		long modifiedTime = work != null ? work.getEntryLastModified() : 0;
		visitor.visitFile(new ScannedFile(repositoryPath, relativePath,
				new StatusFlags(status, modified, modeChanged, false), tracked, size, modified, null, modifiedTime));
	}

	private static VfsPath relativePrefix(File workTree, File base) {
		if (base == null || workTree == null) {
			return null;
		}
		// URI normalize removes . and .. segments, and a directory that exists gets a trailing
		// slash. Example: work tree /r and base /r/src give /r/ and /r/src/, so the prefix is src.
		String root = workTree.getAbsoluteFile().toURI().normalize().getPath();
		String dir = base.getAbsoluteFile().toURI().normalize().getPath();
		// The same directory, or one not under the work tree, has no prefix.
		if (!dir.startsWith(root) || dir.length() <= root.length()) {
			return null;
		}
		String relative = dir.substring(root.length());
		if (relative.endsWith("/")) { //$NON-NLS-1$
			relative = relative.substring(0, relative.length() - 1);
		}
		return relative.length() == 0 ? null : VfsPath.create(relative);
	}

	private static void checkCancelled(Cancellation cancellation) throws OperationCancelledException {
		if (cancellation.isCancelled()) {
			throw new OperationCancelledException();
		}
	}

	/**
	 * One file as the walk found it.
	 */
	private static final class ScannedFile implements FileInfo {
		private final VfsPath path;
		private final VfsPath relativePath;
		private final StatusFlags status;
		private final ChangeType tracked;
		private final long size;
		private final boolean modified;
		private final ChangeDetail detail;
		private final long modifiedTime;

		ScannedFile(VfsPath path, VfsPath relativePath, StatusFlags status, ChangeType tracked, long size,
				boolean modified, ChangeDetail detail, long modifiedTime) {
			this.path = path;
			this.relativePath = relativePath;
			this.status = status;
			this.tracked = tracked;
			this.size = size;
			this.modified = modified;
			this.detail = detail;
			this.modifiedTime = modifiedTime;
		}

		public VfsPath getPath() {
			return path;
		}

		public VfsPath getRelativePath() {
			return relativePath;
		}

		public StatusFlags getStatus() {
			return status;
		}

		public ChangeType getTracked() {
			return tracked;
		}

		public long getSize() {
			return size;
		}

		public boolean isModified() {
			return modified;
		}

		public ChangeDetail getDetail() {
			return detail;
		}

		public long getModifiedTime() {
			return modifiedTime;
		}

		public String toString() {
			return path + " " + status; //$NON-NLS-1$
		}
	}
}
