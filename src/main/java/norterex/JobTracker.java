package norterex;

/**
 * Follows the background jobs that a repository view started.
 */
public interface JobTracker {
    /**
     * Whether no job is queued or running.
     */
    boolean isIdle();
}
