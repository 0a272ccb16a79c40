package norterex;

import java.util.Collection;

/**
 * A result cache that keeps the results, in the order they arrive, in the given store.
 */
final class ResultCacheImpl implements ResultCache {
    /**
     * Every add locks this collection, so readers must lock it too to see a consistent view.
     */
    private final Collection results;

    /**
     * The collection is kept as given, not copied.
     */
    ResultCacheImpl(Collection results) {
        this.results = results;
    }

    public void store(TaskResult result) {
        if (result == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Tasks finish on several executor threads at once.
        synchronized (results) {
            results.add(result);
        }
    }
}
