package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An operation on one repository that the task runner runs in the background: the runner opens a
 * session on the repository and hands it to createOperation, which does the work and may return
 * an action to run afterwards, such as a prompt, or null when nothing follows.
 */
abstract class RepoAction {
	protected static final AppLogger LOG = LogHolder.getLogger();

	@NotNull
	private final GitRepositorySnapshot repository;

	protected RepoAction(@NotNull GitRepositorySnapshot repository) {
		if (repository == null) {
			// Checked here so a null repository fails when the action is built, not later when the
			// runner opens a session on it.
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		this.repository = repository;
	}

	/**
	 * The repository the runner opens the session on.
	 */
	@NotNull
	public final GitRepositorySnapshot getRepository() {
		return this.repository;
	}

	protected abstract PendingAction createOperation(ProjectLocation from, LogRequest session, Target target, OperationRefresher context,
			ProgressReporter reporter, Cancellable cancellable) throws OperationException;

	@Override
	public String toString() {
		// The simple class name followed by the root directory of the repository.
		return getClass().getSimpleName() + " " + this.repository.getRootDir();
	}
}
