package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * One snapshot of the log graph. Fields without a setter are filled by LogGraphCache and its
 * listeners, which hold the cache lock; the getters lock this object instead.
 */
class LogGraphState implements LogGraphView {
    private final ProjectRoot source;
    final List pendingHeads;
    final boolean stashEnabled;
    private final CommitRefs filter;
    final StashList refs;
    final RefCache cache;
    final NodeMap graph;
    final Set ids;
    /**
     * Nodes not yet linked as anyone's parent.
     */
    final Set nodes;
    /**
     * Ids in nodes that are neither cached refs nor stash commits; stays in step with nodes
     * through pruneMissing.
     */
    final Set missing;
    private final Set seen;
    /**
     * Visible, removed, added, ordering and trimmed are null or false until resetEntries fills
     * them.
     */
    Set visible;
    Set removed;
    Set added;
    boolean trimmed;
    OrderingCache ordering;
    CommitId headId;
    CommitId rootId;
    Date oldestDate;

    LogGraphState(@NotNull ProjectRoot source, List pendingHeads, boolean stashEnabled, CommitRefs filter, StashList stash, RefCache cache, Set ids) {
        this.graph = new NodeMap();
        this.nodes = new HashSet();
        this.missing = new HashSet();
        this.seen = new HashSet();

        this.source = source;
        this.pendingHeads = pendingHeads;
        this.stashEnabled = stashEnabled;
        this.filter = filter;
        this.refs = stash;
        this.cache = cache;
        this.ids = ids;
    }

    @NotNull
    public ProjectRoot getSource() {
        return this.source;
    }

    @NotNull
    public ProjectContext getNode() {
        return this.source;
    }

    public synchronized List getPendingHeads() {
        return Collections.unmodifiableList(this.pendingHeads);
    }

    @NotNull
    public synchronized StashLookup getRefs() {
        return this.refs;
    }

    public synchronized boolean isStashEnabled() {
        return this.stashEnabled;
    }

    public synchronized CommitRefs getFilter() {
        return this.filter;
    }

    public synchronized CommitId getHeadId() {
        return this.headId;
    }

    public CommitId getRootId() {
        return this.rootId;
    }

    public synchronized NodeCacheView getNodeCache() {
        return this.cache.getHead();
    }

    @NotNull
    public synchronized Set getNodeIds() {
        return this.cache.getRefs();
    }

    @NotNull
    public synchronized Set getNodeKeys() {
        // Returns copies so callers can't change the cache's map.
        return new HashSet(this.cache.getEntriesByRef().keySet());
    }

    @NotNull
    public synchronized Map getNodeMap() {
        return new HashMap(this.cache.getEntriesByRef());
    }

    @NotNull
    public synchronized LineageMap getStats() {
        return this.cache.getGraph();
    }

    @NotNull
    public synchronized List getOrderedNodes() {
        return new ArrayList(this.graph.values());
    }

    public synchronized int getNodeCount() {
        return this.graph.size();
    }

    public synchronized CommitRefNode getNode(@NotNull CommitId id) {
        return (CommitRefNode) this.graph.get(id);
    }

    public synchronized CommitRefNode getRootNode() {
        // The node with a null id, such as the uncommitted merge node.
        return (CommitRefNode) this.graph.get(null);
    }

    @NotNull
    public synchronized Set getMissing() {
        // Returns a copy of the visible ids, not the missing field, and an empty set before
        // resetEntries.
        return this.visible != null ? new HashSet(this.visible) : Collections.emptySet();
    }

    public synchronized boolean isTrimmed() {
        return this.trimmed;
    }

    @NotNull
    public synchronized Set getMissingNodes() {
        // Missing ids without a node are left out.
        Set result = new HashSet();
        Iterator iterator = this.missing.iterator();
        while (iterator.hasNext()) {
            CommitId id = (CommitId) iterator.next();
            CommitRefNode node = getNode(id);
            if (node == null) {
                continue;
            }
            result.add(node);
        }
        return result;
    }
}
