package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tracking links of a log's refs: each local branch points to the ref it tracks, its parent;
 * a ref that some branch tracks has children.
 */
public final class LineageMap {
    private final Map<NodeCacheView, NodeCacheView> parents;
    private final Map<NodeCacheView, Integer> childCounts = new HashMap<NodeCacheView, Integer>();

    public LineageMap(@NotNull Map<NodeCacheView, NodeCacheView> parents) {
        // The caller's map is copied, so later changes to it do not alter these links.
        this.parents = Collections.unmodifiableMap(new HashMap<NodeCacheView, NodeCacheView>(parents));
        // Counts how many refs track each parent; a ref that no branch tracks gets no entry, which
        // is what hasChildren tests.
        for (NodeCacheView parent : this.parents.values()) {
            Integer count = childCounts.get(parent);
            childCounts.put(parent, count == null ? 1 : count + 1);
        }
    }

    /**
     * The ref that ref tracks, or null when it tracks none.
     */
    @Nullable
    public CommitRefInfo getParent(@NotNull NodeCacheView ref) {
        NodeCacheView parent = parents.get(ref);
        // A new CommitRefInfo is built on every call; nothing is cached.
        return parent == null ? null : CommitRefInfo.of(parent);
    }

    /**
     * Whether some ref tracks ref.
     */
    public boolean hasChildren(@NotNull NodeCacheView ref) {
        // Only the presence of the key matters; a stored count is never below 1.
        return childCounts.containsKey(ref);
    }
}
