package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The commit nodes of a log graph by id. A node is marked once its entry is loaded and linked to
 * its parents; values lists the marked nodes in the order they were marked, then the nodes known
 * only as parents. lock fixes that order for the queries that read the graph until it changes.
 */
final class NodeMap {
    private final Map nodes = new LinkedHashMap();
    private final Set marked = new LinkedHashSet();
    /**
     * Null whenever add or mark changes the order; lock then recomputes it, and values otherwise
     * builds a fresh one on each call.
     */
    private List ordered;

    public void add(@NotNull CommitRefNode node) {
        // Adding under a known id replaces the entry but keeps the id's first position in the map.
        nodes.put(node.getId(), node);
        ordered = null;
    }

    public Object get(CommitId id) {
        return nodes.get(id);
    }

    public int size() {
        return nodes.size();
    }

    /**
     * Marks the node as loaded; marking it again moves it to the end of the order.
     */
    public void mark(@NotNull CommitRefNode node) {
        // Removing first makes a re-marked node move to the end, since a LinkedHashSet keeps the
        // position of the first insertion.
        marked.remove(node);
        marked.add(node);
        ordered = null;
    }

    /**
     * Fixes the order of the nodes for the queries that follow.
     */
    public void lock() {
        if (ordered == null) {
            ordered = computeOrder();
        }
    }

    @NotNull
    public Collection values() {
        // After lock the same list serves every call until the next add or mark.
        return Collections.unmodifiableList(ordered != null ? ordered : computeOrder());
    }

    @NotNull
    public List getParents(@NotNull CommitRefNode node) {
        return node.getParents();
    }

    /**
     * The nodes the row of the node leads down to in the graph: its parents.
     */
    @NotNull
    public List getChildren(@NotNull CommitRefNode node) {
        return node.getParents();
    }

    /**
     * Example: nodes A, B, C added, then C and A marked, gives C, A, B.
     */
    private List computeOrder() {
        List result = new ArrayList(nodes.size());
        for (Object node : marked) {
            // A node marked and then replaced under its id is left out.
            if (nodes.get(((CommitRefNode) node).getId()) == node) {
                result.add(node);
            }
        }
        for (Object node : nodes.values()) {
            if (!marked.contains(node)) {
                result.add(node);
            }
        }
        return result;
    }
}
