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
 * An operation on files that may lie in several repositories. The files are grouped by their
 * repository; for each repository a session is opened and perform gets the files' paths in it.
 * Each file that perform reports is refreshed afterwards.
 */
abstract class MultiRepoAction implements Operation {
	protected static final AppLogger LOG = LogHolder.getLogger();

	/**
	 * A linked map keeps repositories in the order of their first file, which fixes run order and
	 * progress slices.
	 */
	private final Map<ProjectContext, List<VfsPath>> pathsByProject = new LinkedHashMap<ProjectContext, List<VfsPath>>();

	/**
	 * @param files the files, as ProjectLocation items that name their repository and path
	 */
	protected MultiRepoAction(@NotNull Collection files) {
		for (Iterator it = files.iterator(); it.hasNext();) {
			// Every element must be a ProjectLocation, or the cast throws ClassCastException.
			ProjectLocation file = (ProjectLocation) it.next();
			// Files of one repository share one list in the given order; duplicates are kept.
			List<VfsPath> paths = pathsByProject.get(file.getProject());
			if (paths == null) {
				paths = new ArrayList<VfsPath>();
				pathsByProject.put(file.getProject(), paths);
			}
			paths.add(file.getPath());
		}
	}

	/**
	 * Does the work on the files of one repository and reports the files it handled to the sink.
	 */
	protected abstract void perform(List<VfsPath> files, LogRequest session, Target target, ResultSink sink,
			ProgressReporter reporter, Cancellable cancellable) throws OperationException;

	/** The repositories the files lie in; the executor locks them while this runs. */
	@NotNull
	public Set getDependencies() {
		// A copy, so later changes to the map do not show in the returned set.
		return Collections.unmodifiableSet(new LinkedHashSet<ProjectContext>(pathsByProject.keySet()));
	}

	public Object execute(@NotNull Object sessions, @NotNull Target target, @NotNull OperationRefresher context,
			@NotNull ProgressReporter progress, @NotNull Cancellable cancellable) throws OperationException {
		long index = 0;
		long count = pathsByProject.size();
		for (Map.Entry<ProjectContext, List<VfsPath>> entry : pathsByProject.entrySet()) {
			// Checked once per repository, before its session opens. Within a repository, perform
			// must watch cancellable itself.
			if (cancellable.isCancelled()) {
				throw new OperationCancelledException();
			}
			final File root = entry.getKey().getRootDirectory();
			final List<VfsPath> reported = new ArrayList<VfsPath>();
			LogRequest session = ((RequestSource) sessions).request(new CacheDir(root));
			try {
				// Each repository gets slice index of count of the progress; the sink only
				// collects paths for the refresh below.
				perform(entry.getValue(), session, target, new ResultSink() {
					public void report(List files, TaskState state, boolean recursive) {
						LOG.logDebug("Files " + files + " are " + state);
						reported.addAll(files);
					}
				}, ProgressSlice.forIndex(progress, index, count), cancellable);
			}
			finally {
				// Released even when perform throws, so no session stays open.
				session.release();
			}
			// Runs only when perform returned normally. An exception skips this refresh and all
			// later repositories.
			for (VfsPath path : reported) {
				context.refresh(RepoLocation.of(root, path), Depth.EMPTY, false);
			}
			index++;
		}
		// The work is done in the background; nothing follows on the UI thread.
		return null;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + pathsByProject;
	}
}
