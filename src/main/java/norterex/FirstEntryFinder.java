package norterex;

/**
 * Keeps the first entry and returns false, so the loader stops after it.
 */
class FirstEntryFinder implements LogWalkVisitor {
    final ValueHolder holder;

    final LogGraphCache cache;

    FirstEntryFinder(LogGraphCache cache, ValueHolder holder) {
        this.cache = cache;
        this.holder = holder;
    }

    public boolean visit(LogEntry entry) {
        holder.setValue(entry);
        return false;
    }
}
