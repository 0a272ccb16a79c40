package norterex;

/**
 * Stores loaded entries in the ref cache while the state is still current.
 */
class LoadCompletionListener implements EntrySink {
    final LogGraphState graphState;
    final EntryVisitor callback;

    final LogGraphCache cache;

    LoadCompletionListener(LogGraphCache cache, LogGraphState graphState, EntryVisitor callback) {
        this.cache = cache;
        this.graphState = graphState;
        this.callback = callback;
    }

    public void accept(LogEntry entry, boolean important) throws OperationCancelledException {
        synchronized (cache) {
            if (cache.state != graphState)
                throw new OperationCancelledException();

            callback.checkCancelled();

            cache.addEntry(entry, important, graphState);
        }
    }
}
