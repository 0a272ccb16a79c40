package norterex;

/**
 * Passes loaded entries on to a {@link RefCache}.
 */
final class EntryCacheWriter implements EntrySink {
    /**
     * Passes each loaded entry and its flag on to RefCache.propagate.
     */
    private final RefCache cache;

    public EntryCacheWriter(RefCache cache) {
        this.cache = cache;
    }

    public void accept(LogEntry entry, boolean valid) {
        cache.propagate(entry, valid);
    }
}
