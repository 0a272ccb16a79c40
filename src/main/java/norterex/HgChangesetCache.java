package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds a copy of the changesets, so later changes to the caller's list do not reach the cache.
 */
final class HgChangesetCache {
    private List changesets = new ArrayList();
    private CommitId cachedRevision;
    private long cacheTimestamp;

    public List getChangesets() {
        // Callers get a read-only view.
        return Collections.unmodifiableList(this.changesets);
    }

    public void setChangesets(List changesets) {
        this.changesets = new ArrayList(changesets);
    }

    public CommitId getCachedRevision() {
        return cachedRevision;
    }

    public void setCachedRevision(CommitId cachedRevision) {
        this.cachedRevision = cachedRevision;
    }

    public long getCacheTimestamp() {
        return cacheTimestamp;
    }

    public void setCacheTimestamp(long cacheTimestamp) {
        this.cacheTimestamp = cacheTimestamp;
    }
}
