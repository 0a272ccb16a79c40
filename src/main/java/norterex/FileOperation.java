package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * An operation on a list of files that may lie in several repositories. The files are grouped by
 * repository; for each repository a request is opened and the subclass's hook runs with that
 * repository's paths, then the request is released again, also when the hook fails. The paths
 * the hooks report as changed are collected for the views to refresh.
 */
public abstract class FileOperation implements Operation {

	protected static final LogSink logger = LogManager.getLogSink("norterex.operation.file");

	/**
	 * Insertion order keeps the repositories, and the paths within each, in the order the
	 * participants came; duplicate paths are kept.
	 */
	@NotNull
	private final Map filesByProject = new LinkedHashMap();
	private final Set changedPaths = new LinkedHashSet();
	/** The changed paths already handed to the refresher. */
	private final Set refreshed = new LinkedHashSet();

	/**
	 * @param participants the files to work on, each the location of a path in its repository or a
	 *                     file node
	 */
	protected FileOperation(@NotNull Collection participants) {
		if (participants == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		for (Iterator it = participants.iterator(); it.hasNext();) {
			Object participant = it.next();
			// A file node stands for its path in the repository that owns it.
			ProjectLocation file = participant instanceof FileNode ? ((FileNode) participant).getEntryPath(true)
					: (ProjectLocation) participant;
			// Files are grouped by their repository.
			List paths = (List) filesByProject.get(file.getProjectContext());
			if (paths == null) {
				paths = new ArrayList();
				filesByProject.put(file.getProjectContext(), paths);
			}
			paths.add(file.getRootPath());
		}
	}

	/**
	 * The repositories of the files; the executor locks them while the operation runs.
	 */
	@NotNull
	public Set getDependencies() {
		// A read-only view of the repositories, in first-seen order.
		return Collections.unmodifiableSet(filesByProject.keySet());
	}

	/**
	 * The paths that the operation reported as changed so far.
	 */
	public Set getChangedPaths() {
		// A copy is made under the lock, so callers iterate it while hooks go on adding paths.
		synchronized (changedPaths) {
			return new LinkedHashSet(changedPaths);
		}
	}

	public Object execute(@NotNull Object session, @NotNull Target target, @NotNull OperationRefresher context,
			@NotNull ProgressReporter progress, @NotNull Cancellable cancellable) throws OperationException {
		// Counts repositories for the progress slices; for example, with 3 repositories the second
		// gets slice 1 of 3.
		int index = 0;
		int count = filesByProject.size();
		for (Iterator it = filesByProject.entrySet().iterator(); it.hasNext(); index++) {
			Map.Entry entry = (Map.Entry) it.next();
			ProjectContext project = (ProjectContext) entry.getKey();
			List files = (List) entry.getValue();
			// One request per repository; the finally block releases it whether or not the hook
			// returns normally.
			LogRequest request = ((RequestSource) session).request(new CacheDir(project.getRootDirectory()));
			try {
				execute(files, request, target, new ChangeRecorder(project.getRootDirectory()),
						ProgressSlice.forIndex(progress, index, count), cancellable);
			} finally {
				request.release();
				// The views refresh what the hook changed, also when it failed half way.
				refresh(context);
			}
		}
		return null;
	}

	/**
	 * Hands the paths reported as changed and not refreshed yet to the refresher.
	 */
	private void refresh(@NotNull OperationRefresher refresher) {
		for (Iterator it = getChangedPaths().iterator(); it.hasNext();) {
			RepositoryFile path = (RepositoryFile) it.next();
			// Refresh runs after every repository with all paths so far; add returns false for a
			// path already handed over, so each path is refreshed once.
			if (refreshed.add(path)) {
				refresher.refresh(path, PathScope.RECURSIVE, true);
			}
		}
	}

	/**
	 * Works on the files of one repository, reporting changed paths to the notifier. Subclasses
	 * override this hook or one of the others, whichever form of reporting they use.
	 */
	protected void execute(List files, LogRequest request, Target target, ChangeNotifier notifier,
			ProgressReporter progress, Cancellable cancellable) throws OperationException {
		// The default hooks chain execute, then process, then commit. A subclass overrides one of
		// them, and commit fails when none is overridden. The casts hold because the notifier
		// passed in is always a ChangeRecorder.
		process(files, request, target, (ChangeRecorder) notifier, progress, cancellable);
	}

	/**
	 * Works on the files of one repository, recording the state each changed path now has.
	 */
	protected void process(List files, LogRequest request, Target target, StateRecorder recorder,
			ProgressReporter progress, Cancellable cancellable) throws OperationException {
		commit(files, request, target, (ChangeRecorder) recorder, progress, cancellable);
	}

	/**
	 * Works on the files of one repository, naming the paths to scan again.
	 */
	protected void commit(List files, LogRequest request, Target target, FileRefresher refresher,
			ProgressReporter progress, Cancellable cancellable) throws OperationException {
		throw new OperationException(getClass().getSimpleName() + " implements no file operation hook");
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + filesByProject;
	}

	/**
	 * Collects what the hooks report into the operation's changed paths.
	 */
	final class ChangeRecorder implements ChangeNotifier, StateRecorder, FileRefresher {
		private final File root;

		ChangeRecorder(File root) {
			this.root = root;
		}

		/**
		 * A change without paths counts as a change of the whole repository.
		 */
		public void notifyChange() {
			// The root path stands for the whole repository.
			add(Collections.singleton(VfsPath.ROOT));
		}

		public void notifyChanged(Collection paths, ChangeType type, boolean recursive) {
			add(paths);
		}

		public void record(VfsPath path, ChangeState state, boolean recursive) {
			add(Collections.singleton(path));
		}

		public void refresh(Collection paths, PathScope scope, boolean recursive) {
			add(paths);
		}

		private void add(Collection paths) {
			synchronized (changedPaths) {
				for (Iterator it = paths.iterator(); it.hasNext();) {
					// Each path is stored with its repository root, so the same relative path in
					// two repositories stays two entries.
					changedPaths.add(RepoLocation.of(root, (VfsPath) it.next()));
				}
			}
		}
	}
}
