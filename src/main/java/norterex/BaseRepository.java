package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A repository handed out by a {@link RepositoryCache}. Users acquire it from the cache and
 * release it when done; when the last user releases it, its open resources are closed. It stays
 * usable afterwards and reopens them on demand.
 */
public abstract class BaseRepository {
    @NotNull
    private final File directory;

    @NotNull
    private final RepositoryCache cache;

    /**
     * Number of acquires not yet matched by a release; it never goes below zero.
     */
    private int references;

    protected BaseRepository(@NotNull File directory, @NotNull RepositoryCache cache) {
        if (directory == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (cache == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.directory = directory;
        this.cache = cache;
    }

    /**
     * Closes what the repository holds open; called when the last user released it.
     */
    protected abstract void closeResources();

    @NotNull
    public File getDirectory() {
        return this.directory;
    }

    @NotNull
    public String getName() {
        return this.directory.getName();
    }

    @NotNull
    public RepositoryCache getCache() {
        return this.cache;
    }

    /**
     * Counts one more user; each call is matched by one {@link #release()}.
     */
    public synchronized void acquire() {
        this.references++;
    }

    /**
     * Gives the repository back; the last release closes its resources.
     */
    public void release() {
        boolean close;
        synchronized (this) {
            // An unmatched release leaves the count at zero, and closeResources runs again.
            if (this.references > 0) {
                this.references--;
            }
            close = this.references == 0;
        }
        // Closing happens outside the lock, so a slow close does not block acquire or release on
        // other threads.
        if (close) {
            closeResources();
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + this.directory + "]";
    }
}
