package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * For each loaded commit of the log, the branches that contain it: the local and remote branches
 * from whose commit it is reached through the parents. Built on first use and dropped on refresh.
 */
final class BranchRefIndex {
    @NotNull
    private final CommitGraphLoader dataModel;
    /**
     * Null until the first lookup and again after refresh; read and written only under this
     * object's lock.
     */
    private Map<CommitId, List<NodeCacheView>> branchesByCommit;

    BranchRefIndex(@NotNull CommitGraphLoader dataModel) {
        if (dataModel == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.dataModel = dataModel;
    }

    /**
     * The log has changed: the index is built again on the next lookup.
     */
    synchronized void refresh() {
        branchesByCommit = null;
    }

    /**
     * The branches that contain the commit of the node; empty when none does.
     */
    @NotNull
    synchronized List findRefsFor(@NotNull CommitRefNode node) {
        // Built under the lock, so a refresh arriving during a lookup waits until the lookup has
        // finished.
        if (branchesByCommit == null) {
            branchesByCommit = build(dataModel.getModel().getState());
        }
        List<NodeCacheView> refs = branchesByCommit.get(node.getId());
        // Wrapped because the list stays in the map and is handed out again on later lookups.
        return refs != null ? Collections.unmodifiableList(refs) : Collections.emptyList();
    }

    @NotNull
    private static Map<CommitId, List<NodeCacheView>> build(LogGraphView view) {
        Map<CommitId, List<NodeCacheView>> result = new HashMap<CommitId, List<NodeCacheView>>();
        // With no loaded log the empty map is still kept, so lookups find nothing until the next
        // refresh.
        if (view == null) {
            return result;
        }
        Map<NodeCacheView, CommitRefNode> nodes = view.getNodeMap();
        for (Map.Entry<NodeCacheView, CommitRefNode> entry : nodes.entrySet()) {
            NodeCacheView ref = entry.getKey();
            // Tags and other non-branch refs, and special refs, add nothing to the index.
            if (!ref.isBranch() || ref.isSpecial()) {
                continue;
            }
            NodeCacheView branch = NodeCacheView.parse(ref.getFullName());
            // The seen set is per branch: one branch is added to a commit once, even over merges,
            // while a commit reached from several branches gets each of them.
            Set<CommitId> seen = new HashSet<CommitId>();
            Deque<CommitId> pending = new ArrayDeque<CommitId>();
            pending.push(entry.getValue().getId());
            while (!pending.isEmpty()) {
                CommitId id = pending.pop();
                if (!seen.add(id)) {
                    continue;
                }
                List<NodeCacheView> refs = result.get(id);
                if (refs == null) {
                    refs = new ArrayList<NodeCacheView>();
                    result.put(id, refs);
                }
                refs.add(branch);
                // A parent outside the loaded log still gets the branch, but the walk stops there
                // because it has no node.
                CommitRefNode commitNode = view.getNode(id);
                LogEntry data = commitNode != null ? (LogEntry) commitNode.getData() : null;
                if (data != null) {
                    for (CommitId parent : (List<CommitId>) data.getParents()) {
                        pending.push(parent);
                    }
                }
            }
        }
        return result;
    }
}
