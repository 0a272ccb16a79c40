package norterex;

/**
 * The services of a view: its host, the repository it shows, its options and where its commands
 * and jobs go.
 */
public interface BaseViewContext {
	ViewHost getHost();

	RepositoryModel getRepository();

	ViewOptions getOptions();

	CommandHandler getCommandHandler();

	/**
	 * Where the view's background jobs are tracked.
	 */
	JobTracker getJobTracker();
}
