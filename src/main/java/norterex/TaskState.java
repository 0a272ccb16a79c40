package norterex;

/**
 * How a task left the files it reports.
 */
public enum TaskState {
    /**
     * Reordering these constants changes their ordinal values and their order in values().
     */
    UPDATED,
    COMPLETED,
    REVERTED
}
