package norterex;

/**
 * Decides which output lines of a background job reach its message log.
 */
public interface LogFilter {
    /**
     * Adds the entry to the log unless the filter drops it.
     */
    void apply(StatusMessageLog messageLog, String logEntry);

    String getName();
}
