package norterex;

/**
 * An operation on a target that runs once its preparation agrees; until then it is delayed.
 */
abstract class ScheduledOperation {
	/**
	 * One log sink shared by every subclass.
	 */
	static final LogSink LOG = LogManager.getLogSink("norterex.scheduledOperation");

	final String name;
	final Object target;

	/**
	 * The name and target are set once and never change.
	 */
	protected ScheduledOperation(final String name, final Object target) {
		this.name = name;
		this.target = target;
	}

	/**
	 * Returns false while the operation must wait.
	 */
	protected abstract boolean prepare(ProjectContext target, Context context) throws OperationException;

	protected abstract void execute();
}
