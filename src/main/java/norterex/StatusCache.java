package norterex;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The last computed status of each repository, shared by the projects of the application. A
 * status is computed on first request and kept until the repository is invalidated.
 */
public final class StatusCache implements CommandCache {
    private final Map statusByWorkTree = new HashMap();
    private long invalidations;

    /**
     * The status of the changed paths of the repository, computed when none is cached.
     */
    @NotNull
    public Collection getStatus(@NotNull StatusContext context) {
        final File workTree = context.getWorkingTree();
        // The invalidation count at lookup time. If it changes while the status is computed, the
        // result may predate an invalidation and is not cached.
        final long generation;
        synchronized (this) {
            generation = invalidations;
            final Collection cached = (Collection) statusByWorkTree.get(workTree);
            if (cached != null) {
                return cached;
            }
        }
        // Computed outside the lock, so a slow scan does not block other requests. Two callers may
        // then both compute the same status.
        final Collection status = Collections.unmodifiableCollection(
            StatusContext.computeStatus(context.getRepository(), VfsPath.ROOT, Cancellation.NONE));
        synchronized (this) {
            if (generation == invalidations) {
                statusByWorkTree.put(workTree, status);
            }
        }
        return status;
    }

    /**
     * Forgets the status of the repository, so that the next request computes it again.
     */
    public synchronized void invalidate(@NotNull File workTree) {
        statusByWorkTree.remove(workTree);
        // Counts the invalidations of every work tree, so a computation started before any of them
        // is not stored.
        invalidations++;
    }
}
