package norterex;

final class RepoViewContext extends AbstractRepoContext implements RepoContext {
	final ProjectWindow owner;

	/**
	 * Passes all arguments to the superclass before validating them, so the superclass sees nulls
	 * first; options and owner are never checked.
	 */
	RepoViewContext(ProjectWindow owner, ViewHost host, RepositoryModel repository, ViewOptions options, CommandHandler commandHandler, JobTracker jobTracker, CommitModel commitModel, KeyBindings keyBindings, PreferenceStore preferenceStore) {
		super(host, repository, options, commandHandler, jobTracker, commitModel, keyBindings, preferenceStore);
		if (host == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (repository == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (commandHandler == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		if (jobTracker == null) {
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}
		if (commitModel == null) {
			throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
		}
		if (keyBindings == null) {
			throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
		}
		if (preferenceStore == null) {
			throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
		}
		// The owner is assigned only after all null checks pass.
		this.owner = owner;
	}

	public boolean hasPendingWork() {
		return !getJobTracker().isIdle();
	}
}
