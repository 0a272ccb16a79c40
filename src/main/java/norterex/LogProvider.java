package norterex;

/**
 * The executor of a log window's background work, which also opens the requests that this work
 * runs on.
 */
public abstract class LogProvider extends TaskExecutor implements SessionFactory, LogTracker {
}
