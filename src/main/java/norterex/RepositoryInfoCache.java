package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Values read from one repository and kept until the repository changes; invalidate drops them so
 * the next read goes to the repository again.
 */
public final class RepositoryInfoCache {
    /**
     * Weak keys let an entry go once its repository is unreferenced; lookup uses the repository's
     * equals, not identity.
     */
    private static final Map caches = new WeakHashMap();

    private final Map values = new HashMap();

    private RepositoryInfoCache() {
    }

    /**
     * The cache of the repository; every call for the same repository returns the same cache.
     */
    @NotNull
    public static RepositoryInfoCache of(@NotNull Object repository) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Lookup and insertion hold one lock, so concurrent callers for one repository get the
        // same cache.
        synchronized (caches) {
            RepositoryInfoCache cache = (RepositoryInfoCache) caches.get(repository);
            if (cache == null) {
                cache = new RepositoryInfoCache();
                caches.put(repository, cache);
            }
            return cache;
        }
    }

    @Nullable
    public synchronized Object get(@NotNull String key) {
        // Returns null both for a missing key and for a stored null value.
        return values.get(key);
    }

    public synchronized void put(@NotNull String key, @Nullable Object value) {
        values.put(key, value);
    }

    public synchronized void invalidate() {
        // Clears the values only; the cache stays registered for its repository.
        values.clear();
    }
}
