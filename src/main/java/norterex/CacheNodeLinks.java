package norterex;

import java.util.List;

/**
 * Reads links from the state current at call time, not from the state the query began with.
 */
class CacheNodeLinks implements NodeLinks<CommitRefNode> {
    final LogGraphCache cache;

    CacheNodeLinks(LogGraphCache cache) {
        this.cache = cache;
    }

    public List getParents(CommitRefNode node) {
        return cache.state.graph.getParents(node);
    }

    public List getChildren(CommitRefNode node) {
        return cache.state.graph.getChildren(node);
    }
}
