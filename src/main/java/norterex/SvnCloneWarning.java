package norterex;

import java.util.Arrays;
import java.util.List;

/**
 * Warns that a repository was cloned with git-svn. Its single command turns off the compatibility
 * warning for the repository, using a background task.
 */
final class SvnCloneWarning extends Notification {
	
	final VfsPath location;
	final TaskExecutor executor;
	final TaskContext taskContext;
	final RepositoryProvider repositoryProvider;
	final GitRepositorySnapshot repository;
	final ProblemReporter reporter;

	/**
	 * The only command key this warning offers; validateName rejects any other key.
	 */
	private final String ignoreKey = commandKey("ignore");
	
	SvnCloneWarning(final String key, final String substitutionKey,
			final String message, final Severity severity,
            final ReportContext reportContext, final boolean failOnCommands,
			final VfsPath location, final TaskExecutor executor,
            final TaskContext taskContext, final RepositoryProvider repositoryProvider,
			final GitRepositorySnapshot repository, final ProblemReporter reporter)
	{
		super(key, substitutionKey, message, severity, reportContext, failOnCommands);
		this.location = location;
		this.executor = executor;
		this.taskContext = taskContext;
		this.repositoryProvider = repositoryProvider;
		this.repository = repository;
		this.reporter = reporter;
	}

	@Override
	public List getTargets(final MessageBuilder builder) {
		if (builder == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		builder.append("The repository");
		if (!location.isRoot()) {
			builder.append(" at ");
			builder.setBold(true);
			builder.append(RepositoryConfigChecker.repositoryLabel(location));
			builder.setBold(false);
		}
		builder.append(" has been cloned with command line git-svn.");
		builder.append("\n\n");
		builder.append("NorteRex/Hg is compatible with this repository, however many features, like converting ignore-patterns (svn:ignore) and line endings (svn:eol-style) and merge tracking (svn:mergeinfo), won't be available.");
		builder.append("\n\n");
		builder.append("To have all features of the SVN integration enabled, re-clone the repository with NorteRex/Hg. Note, that the first phase of cloning will be as fast as an SVN checkout. After that you can immediately continue working with this repository.");
		// The link's key must equal ignoreKey, because validateName requires exactly that key.
		return Arrays.asList(
				new CommandLink(ignoreKey, "Do not warn me again for this repository"));
	}

	@Override
    public void validateName(final String commandKey) {
		if (commandKey == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		Guard.require(ignoreKey.equals(commandKey));
        // The task writes the setting that checkGitSvnCompatibility reads and then unpublishes
        // this warning.
        executor.execute(new SvnCompatibilityTask(this, taskContext, this));
	}
}
