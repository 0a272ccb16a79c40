package norterex;

/**
 * Follows the background jobs that a repository view started.
 */
public interface JobTracker {
}
