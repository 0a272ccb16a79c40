package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Caches data loaded per repository root, under the root's key, and tells the registered lists
 * to read it again when a root's data was loaded. The subclass creates the loader of each kind of
 * root configuration.
 */
public abstract class RootDataProvider {
    private final Map<RootKey, Object> cache = new HashMap<RootKey, Object>();
    /**
     * Copy-on-write, so a list registered during a refresh does not disturb the iteration in load.
     */
    private final List<RefreshBase> listings = new CopyOnWriteArrayList<RefreshBase>();

    /**
     * The arguments are not kept.
     */
    protected RootDataProvider(@NotNull RefreshNotifier notifier, ProcessListener processListener, @NotNull RootRegistry registry) {
    }

    protected abstract RootDataLoader createLoader(RootConfiguration configuration);

    /**
     * The data loaded for the root, or null when none is cached.
     */
    @Nullable
    protected final synchronized Object getCachedData(@NotNull RootKey key) {
        return cache.get(key);
    }

    /**
     * The list is read again whenever the data of a root has been loaded.
     */
    public final void register(@NotNull RefreshBase listing) {
        listings.add(listing);
    }

    /**
     * Drops every cached value, so each root's data is loaded afresh.
     */
    public final synchronized void reset() {
        cache.clear();
    }

    /**
     * Loads the data of the root through the loader of its configuration, starting from what is
     * cached, caches the result and has the registered lists read it.
     */
    public final void load(@NotNull RootKey key, @NotNull RootConfiguration configuration, @NotNull RepoEntry entry, @NotNull Cancellable abort) {
        // Only the cache read and write hold the lock; the loader runs without it, so other roots
        // can be read and loaded meanwhile.
        HgChangesetCache previous = (HgChangesetCache) getCachedData(key);
        HgChangesetCache data = createLoader(configuration).load(entry, entry.getRoot(), previous, abort);
        synchronized (this) {
            if (data != null) {
                cache.put(key, data);
            } else {
                cache.remove(key);
            }
        }
        // Lists are told after the lock is released, and also when the loader returned nothing.
        for (RefreshBase listing : listings) {
            listing.refresh(null);
        }
    }
}
