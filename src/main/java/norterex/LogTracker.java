package norterex;

/**
 * Opens the requests with which the log's loader checks and reloads the graph of a repository.
 */
public interface LogTracker extends LogRequestStore {
}
