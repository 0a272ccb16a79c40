package norterex;

import java.util.Collection;

/**
 * One refresh of a set of paths in a single repository root; a RootTaskQueue merges the queued
 * tasks of one root into one.
 */
public abstract class RootTask {
    /**
     * The key under which RootTaskQueue merges waiting tasks.
     */
    private final RepositoryRoot root;
    private final Collection entries;
    private final boolean recursive;

    protected RootTask(RepositoryRoot root, Collection entries, boolean recursive) {
        this.root = root;
        // Kept as given, not copied, so later changes to the collection show through getEntries.
        this.entries = entries;
        this.recursive = recursive;
    }

    public final RepositoryRoot getRoot() {
        return root;
    }

    public final Collection getEntries() {
        return entries;
    }

    public final boolean isRecursive() {
        return recursive;
    }

    /**
     * Runs the refresh; the runnable, if any, runs first.
     */
    public abstract void run(Runnable r) throws OperationException;

    /**
     * Returns one task that does the work of this task and of the given one, which has the same
     * root.
     */
    public abstract RootTask merge(RootTask task);

    /**
     * Asks the task to stop as soon as it can.
     */
    public abstract void markCancelled();
}
