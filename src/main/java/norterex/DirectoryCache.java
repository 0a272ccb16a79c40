package norterex;

/**
 * Holds at most one directory: the last one set or found. A lookup for any other path drops it.
 */
class DirectoryCache {
    public void setTracker(final NodeTracker tracker) {
        this.tracker = tracker;
    }

    public void setCached(final DirectoryNode last) {
        if (last == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.cached = last;
    }

    public DirectoryNode lookup(final VfsPath path) {
        if (path == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Logs when the total is a multiple of 10000, including the very first call at 0 hits and
        // 0 misses.
        if (DirectoryCache.LOG.isTraceEnabled() && (this.hits + this.misses) % 10000L == 0L) {
            DirectoryCache.LOG.trace("Cache hits: " + this.hits + ", fails: " + this.misses);
        }
        // A miss also clears the cache, so a later lookup even for the previous path misses too.
        if (this.cached == null || !this.cached.getBranch().equals(path)) {
            ++this.misses;
            this.cached = null;
            return null;
        }
        // Needs setTracker to have been called first, because recordAccess reads the tracker.
        if (VcsModel.assertionsEnabled) {
            this.recordAccess(this.cached);
        }
        ++this.hits;
        return this.cached;
    }

    public void clear() {
        this.cached = null;
    }

    /**
     * The directory structure changed: the cached directory may be stale.
     */
    public void fireRepositoryChanged() {
        clear();
    }

    /**
     * Walks up to the root. It checks that each directory is still listed in its parent and that
     * the root is the tracker's current directory.
     */
    private void recordAccess(final DirectoryNode directory) {
        final DirectoryNode parent = directory.getParent();
        if (parent == null) {
            Guard.require(this.tracker.getCurrent() == directory);
        } else {
            this.recordAccess(parent);
            Guard.require(parent.copySubdirectories().contains(directory));
        }
    }

    private static final LogSink LOG;

    private DirectoryNode cached;
    private NodeTracker tracker;
    private long hits;
    private long misses;

    static {
        LOG = LogManager.getLogSink("sc.vcs.model");
    }
}
