package norterex;

/**
 * Receives the entries that a log load has read, each with the flag that the loader reports for it.
 */
interface EntrySink {
    /**
     * May throw to stop the load once it is cancelled.
     */
    void accept(LogEntry entry, boolean flag) throws OperationCancelledException;
}
