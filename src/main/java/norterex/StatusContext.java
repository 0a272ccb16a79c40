package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.IndexDiff;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.jetbrains.annotations.NotNull;

/**
 * The repository that status scans run on: its working tree and its Git repository. A scan
 * compares HEAD, the index and the working tree below a root and reports each path that differs.
 */
public final class StatusContext {
	@NotNull
	private final File workingTree;
	@NotNull
	private final Repository repository;

	public StatusContext(@NotNull File workingTree, @NotNull Repository repository) {
		if (workingTree == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (repository == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		this.workingTree = workingTree;
		this.repository = repository;
	}

	@NotNull
	public File getWorkingTree() {
		return workingTree;
	}

	@NotNull
	public Repository getRepository() {
		return repository;
	}

	/**
	 * Reports the status of each changed path below the root that the selection lets through,
	 * until the check tells the scan to stop.
	 */
	public void scan(@NotNull VfsPath root, @NotNull PathSelection selection, @NotNull Cancellation check,
			@NotNull FileStatusListener listener) {
		if (root == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (listener == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		// The whole status is computed first, and the check is then polled between entries. A
		// cancel that came earlier yields no callbacks.
		for (final FileStatusEntry entry : (Collection<FileStatusEntry>) computeStatus(repository, root, check)) {
			if (check.isCancelled()) {
				return;
			}
			if (selection.contains(entry.getPath())) {
				listener.onFileStatus(entry);
			}
		}
	}

	/**
	 * The status of every path below the root whose index differs from HEAD or whose working
	 * tree differs from the index, in path order; empty when the check cancelled the scan.
	 */
	@NotNull
	static Collection computeStatus(@NotNull Repository repository, @NotNull VfsPath root, @NotNull Cancellation check) {
		final IndexDiff diff;
		try {
			// Compares HEAD, the index and the files on disk.
			diff = new IndexDiff(repository, Constants.HEAD, new FileTreeIterator(repository));
			final String rootPath = root.getRelativePath();
			// A null or empty root path means the whole repository, so no filter is set.
			if (rootPath != null && rootPath.length() > 0) {
				diff.setFilter(PathFilterGroup.createFromStrings(Collections.singleton(rootPath)));
			}
			diff.diff();
		} catch (IOException e) {
			throw new NorteRexRuntimeException("Could not compute the status of '" + repository.getWorkTree() + "': " + e.getMessage());
		}
		// A cancel during the diff discards its result. The check is not passed into the diff,
		// only polled here.
		if (check.isCancelled()) {
			return Collections.emptyList();
		}

		// A TreeSet merges paths that appear in several sets and sorts them as strings, which
		// gives the path order.
		final Set paths = new TreeSet();
		paths.addAll(diff.getAdded());
		paths.addAll(diff.getChanged());
		paths.addAll(diff.getRemoved());
		paths.addAll(diff.getMissing());
		paths.addAll(diff.getModified());
		paths.addAll(diff.getUntracked());
		paths.addAll(diff.getConflicting());

		final List entries = new ArrayList();
		for (final String path : (Set<String>) paths) {
			final IndexStatus indexStatus;
			// A conflict wins over every other index state. Added is then tested before removed
			// and changed.
			if (diff.getConflicting().contains(path)) {
				indexStatus = IndexStatus.CONFLICTED;
			} else if (diff.getAdded().contains(path)) {
				indexStatus = IndexStatus.ADDED;
			} else if (diff.getRemoved().contains(path)) {
				indexStatus = IndexStatus.REMOVED;
			} else if (diff.getChanged().contains(path)) {
				indexStatus = IndexStatus.MODIFIED;
			} else {
				indexStatus = IndexStatus.UNMODIFIED;
			}

			final WorkingTreeState workingTreeState;
			// Untracked wins over missing, and missing wins over modified.
			if (diff.getUntracked().contains(path)) {
				workingTreeState = WorkingTreeState.UNTRACKED;
			} else if (diff.getMissing().contains(path)) {
				workingTreeState = WorkingTreeState.MISSING;
			} else if (diff.getModified().contains(path)) {
				workingTreeState = WorkingTreeState.MODIFIED;
			} else {
				workingTreeState = WorkingTreeState.UNCHANGED;
			}

			// Untracked paths are not in the index, so they have no index side.
			final IndexInfo indexInfo = diff.getUntracked().contains(path) ? null : new IndexInfo(indexStatus);
			entries.add(new FileStatusEntry(VfsPath.create(path), indexInfo, new WorkingTreeInfo(workingTreeState)));
		}
		return entries;
	}
}
