package norterex;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The ref cache view that a running operation (a rebase, for example) keeps for one repository
 * and project type, and whether that operation is still active. One registry exists per pair.
 */
final class CacheRegistry {
    /**
     * Registries stay in the map once created, so every later lookup of a pair returns the same
     * instance.
     */
    private static final Map registries = new HashMap();

    @Nullable
    private NodeCacheView cache;
    private boolean active;

    private CacheRegistry() {
    }

    @NotNull
    public static CacheRegistry of(@NotNull Object repository, Object type) {
        // A list key compares by its elements, so equal repository and type find the same entry; a
        // null type is allowed.
        List key = Arrays.asList(new Object[] {repository, type});
        // Lookup and creation under one lock, so two threads never create two registries for one
        // pair.
        synchronized (registries) {
            CacheRegistry registry = (CacheRegistry) registries.get(key);
            if (registry == null) {
                registry = new CacheRegistry();
                registries.put(key, registry);
            }
            return registry;
        }
    }

    @Nullable
    public synchronized NodeCacheView getCache() {
        return cache;
    }

    /**
     * Cache and active flag are set separately; reading both together is not one atomic step.
     */
    public synchronized void setCache(@Nullable NodeCacheView cache) {
        this.cache = cache;
    }

    public synchronized boolean isActive() {
        return active;
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
    }
}
