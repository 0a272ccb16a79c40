package norterex;

/**
 * Watches the Git commands that an operation runs one after another, such as the checkouts and
 * commits of a history rewrite: the commands poll it and stop once it is cancelled.
 */
public interface ExecutionMonitor extends Cancellable, Executor {
}
