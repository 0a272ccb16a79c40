package norterex;

/**
 * Persists warn-for-compatibility-mode=false in the NorteRex config of the repository, then
 * withdraws the warning.
 */
class SvnCompatibilityTask extends AbstractBackgroundTask {
	
	final Notification warning;
	final SvnCloneWarning owner;
	
	SvnCompatibilityTask(final SvnCloneWarning owner,
            final TaskContext taskContext, final Notification warning)
	{
		super(taskContext);
		this.owner = owner;
		this.warning = warning;
	}

	@Override
	protected TaskResult run(final ProgressReporter progressReporter,
			final Cancellable cancellable, final Context context) throws OperationException {
		if (progressReporter == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (cancellable == null)
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		if (context == null)
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		
		LogRequest session = owner.repositoryProvider.openSession(owner.repository);
		try {
			GitSvnRepository gitSvnRepository = session.getGitRepository();
			// The setting is written only when the repository is still git-svn; otherwise nothing
			// is saved, yet the warning is still unpublished.
			if (!gitSvnRepository.isGitSvn())
				return null;
			RevisionIndexConfig config = gitSvnRepository.getNorteRexConfig();
			config.setBoolean("norterex", null, "warn-for-compatibility-mode", false);
			config.save();
		}
		catch (VcsException x) {
			// The VCS error is wrapped, so the warning stays published when saving fails.
			throw new OperationException(x);
		}
		finally {
			session.close();
		}
		
		// Runs only after the session is closed and the save has succeeded.
		owner.reporter.unpublish(warning, false);
		return null;
	}
}
