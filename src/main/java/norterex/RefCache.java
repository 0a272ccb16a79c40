package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of one log graph state. A ref is pending until the node of its commit is added; it then
 * moves to the map of refs by name. In a log restricted to a path, the refs of a commit that does
 * not touch the path move on to its parents, so they come up at the next commit that does.
 */
final class RefCache {
    @NotNull
    private final VfsPath root;
    @Nullable
    private NodeCacheView head;
    /**
     * Insertion order keeps the order the stash gives. A ref handed on to a parent is added at the
     * end.
     */
    @NotNull
    private final Set<GitRef> refs = new LinkedHashSet<GitRef>();
    @NotNull
    private final Map<CommitRefInfo, CommitRefNode> entriesByRef = new HashMap<CommitRefInfo, CommitRefNode>();
    @NotNull
    private LineageMap graph = new LineageMap(Collections.emptyMap());

    RefCache(@NotNull VfsPath root) {
        if (root == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.root = root;
    }

    /**
     * The ids of the entries' commits, leaving out the hidden refs (a remote's symbolic HEAD).
     */
    @NotNull
    static Set withoutHidden(@NotNull Collection nodes) {
        Set result = new LinkedHashSet();
        for (Object node : nodes) {
            if (node instanceof GitRef) {
                GitRef entry = (GitRef) node;
                if (!entry.getNode().isSpecial()) {
                    result.add(entry.getId());
                }
            } else if (node instanceof CommitTreeNode) {
                result.add(((CommitTreeNode) node).getId());
            } else if (node != null) {
                // Any other non-null node is taken as an id already.
                result.add(node);
            }
        }
        return result;
    }

    /**
     * Takes the head and the refs of the project root; with selected names only those refs are
     * kept. Every ref is pending again and the tracking links are read anew.
     */
    void update(@NotNull ProjectRoot projectRoot, @Nullable Set selectedRefs) {
        CommitRefs commitRefs = projectRoot.getStash();
        head = projectRoot.getHead();
        // Both are cleared so that refs of the previous state neither stay pending nor stay
        // mapped.
        refs.clear();
        entriesByRef.clear();
        for (GitRef entry : commitRefs.getEntries()) {
            // Selection goes by the ref's node, not by its commit.
            if (selectedRefs == null || selectedRefs.contains(entry.getNode())) {
                refs.add(entry);
            }
        }
        Map<NodeCacheView, NodeCacheView> parents = new HashMap<NodeCacheView, NodeCacheView>();
        for (Map.Entry<NodeCacheView, NodeCacheView> link : commitRefs.getTrackingMap().entrySet()) {
            // Both ends of each tracking link are converted by CommitRefInfo.of.
            parents.put(CommitRefInfo.of(link.getKey()), CommitRefInfo.of(link.getValue()));
        }
        graph = new LineageMap(parents);
    }

    /**
     * A loaded entry that does not touch the log's path hands its pending refs on to its parents.
     */
    void propagate(@NotNull LogEntry entry, boolean important) {
        // A commit that touches the path keeps its refs, and so does every commit of a root log.
        if (important || root.isRoot()) {
            return;
        }
        List<GitRef> moved = new ArrayList<GitRef>();
        // Matches are collected first and added after the loop. Adding to the set while iterating
        // it would throw ConcurrentModificationException.
        for (Iterator<GitRef> iterator = refs.iterator(); iterator.hasNext(); ) {
            GitRef ref = iterator.next();
            if (ref.getId().equals(entry.getId())) {
                iterator.remove();
                moved.add(ref);
            }
        }
        for (GitRef ref : moved) {
            // A merge hands each ref to all its parents. A commit without parents drops its refs.
            for (CommitId parent : (List<CommitId>) entry.getParents()) {
                refs.add(new DirectRef(parent, ref.getNode(), ref.getLabel()));
            }
        }
    }

    /**
     * The node's commit has a node now: its pending refs map to that node.
     */
    void removeRef(@NotNull CommitRefNode node) {
        for (Iterator<GitRef> iterator = refs.iterator(); iterator.hasNext(); ) {
            GitRef ref = iterator.next();
            if (ref.getId().equals(node.getId())) {
                iterator.remove();
                // All refs of the commit map to this node. A later ref with the same key replaces
                // the earlier entry.
                entriesByRef.put(ref.getNodeId(), node);
            }
        }
    }

    @Nullable
    NodeCacheView getHead() {
        return head;
    }

    /**
     * The refs whose commits have no node yet.
     */
    @NotNull
    Set getRefs() {
        // A copy, so callers can iterate while propagate and removeRef change the set.
        return new LinkedHashSet<GitRef>(refs);
    }

    @NotNull
    Map getEntriesByRef() {
        // Read-only, but a view: later changes through removeRef show in it.
        return Collections.unmodifiableMap(entriesByRef);
    }

    /**
     * Each local branch linked to the ref it tracks.
     */
    @NotNull
    LineageMap getGraph() {
        return graph;
    }
}
