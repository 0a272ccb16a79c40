package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * An operation on one or more repositories of a project. The executor hands in the source of log
 * requests; for each repository a request is opened, the subclass's execute runs on the
 * repository's root, and the request is released again, also when execute fails.
 */
public abstract class ProjectOperation implements Operation {

	protected final LogSink logger = LogManager.getLogSink("norterex.operation");

	@NotNull
	private final Set contexts;

	/**
	 * Single-repository form; the operation then holds a one-element set.
	 */
	protected ProjectOperation(@NotNull ProjectContext context) {
		this(Collections.singleton(context));
	}

	protected ProjectOperation(@NotNull Set contexts) {
		if (contexts == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// The copy keeps the given iteration order and drops duplicates. Later changes to the
		// caller's set don't reach the operation, and the unmodifiable view can be handed out by
		// getDependencies as is.
		this.contexts = Collections.unmodifiableSet(new LinkedHashSet(contexts));
	}

	/**
	 * The repositories this operation works on; the executor locks them while it runs.
	 */
	@NotNull
	public Set getDependencies() {
		return contexts;
	}

	/**
	 * Runs execute for every repository in turn, each with its own request; the result of the last
	 * repository is returned when it is a listener.
	 */
	public InitListener execute(@NotNull Object parameters, @NotNull Target target, @NotNull OperationRefresher context,
	                            @NotNull ProgressReporter progress, @NotNull Cancellable cancellable) throws OperationException {
		Object result = null;
		// Repositories run one after another in set order. An exception from one stops the loop,
		// so later repositories are not run.
		for (Iterator it = contexts.iterator(); it.hasNext();) {
			final ProjectContext project = (ProjectContext) it.next();
			// parameters must be a RequestSource; anything else fails with a ClassCastException
			// before any work.
			final LogRequest request = ((RequestSource) parameters).request(new CacheDir(project.getRootDirectory()));
			// A scanned repository is handed on itself, so the job finds what it planned for it.
			ProjectLocation graph = project instanceof GitRepositorySnapshot ? new RepositoryFile((GitRepositorySnapshot) project, VfsPath.ROOT)
			                     : RepoLocation.of(project.getRootDirectory(), VfsPath.ROOT);
			try {
				result = execute(graph, request, target, context,
				                 progress, cancellable);
			}
			finally {
				// The release comes before the refresh, and both run even when execute throws.
				request.release();
				// What the operation changed, also when it stopped halfway, is read again.
				context.refresh(graph, Depth.INFINITY, true);
			}
		}
		// Only the last repository's result is kept. An empty set, or a last result that is not a
		// listener, yields null.
		return result instanceof InitListener ? (InitListener) result : null;
	}

	/**
	 * Does the work on one repository, given as the location of its root.
	 */
	protected abstract Object execute(@NotNull ProjectLocation graph, @NotNull LogRequest request, @NotNull Target target,
	                                  @NotNull OperationRefresher context, @NotNull ProgressReporter progress,
	                                  @NotNull Cancellable cancellable) throws OperationException;

	@Override
	public String toString() {
		return getClass().getSimpleName() + contexts;
	}
}
