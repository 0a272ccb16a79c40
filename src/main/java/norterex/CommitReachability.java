package norterex;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Which commits of a loaded log can be reached from some target commits by following parents: a
 * commit reachable from a target is merged into it. Each target reaches itself.
 */
final class CommitReachability {
    /**
     * Maps each target CommitId to the Set of CommitIds reachable from it, the target included.
     */
    private final Map reachableByTarget;

    private CommitReachability(Map reachableByTarget) {
        this.reachableByTarget = reachableByTarget;
    }

    /**
     * Walks the parents of each target through the commits the cache has loaded; with
     * firstParentOnly, only the first parent of each commit is followed.
     */
    @NotNull
    public static CommitReachability of(@NotNull Collection targets, @NotNull LogGraphCache cache, boolean firstParentOnly) {
        LogGraphView state = cache.getState();
        Map reachableByTarget = new HashMap();
        for (Iterator it = targets.iterator(); it.hasNext();) {
            CommitId target = (CommitId) it.next();
            // Each target gets its own walk, so a shared ancestor is visited once per target.
            reachableByTarget.put(target, collectAncestors(state, target, firstParentOnly));
        }
        return new CommitReachability(reachableByTarget);
    }

    /**
     * Whether the commit is the target or one of its ancestors; false for a target that was not
     * given.
     */
    public boolean isReachable(CommitId target, CommitId commit) {
        Set reachable = (Set) reachableByTarget.get(target);
        return reachable != null && reachable.contains(commit);
    }

    private static Set collectAncestors(LogGraphView state, CommitId target, boolean firstParentOnly) {
        Set reachable = new HashSet();
        // Breadth-first: parents join the back of the queue.
        Deque pending = new ArrayDeque();
        // The target goes in first, so it counts as reachable even when the cache has not loaded
        // it.
        pending.add(target);
        while (!pending.isEmpty()) {
            CommitId id = (CommitId) pending.removeFirst();
            // add is false for a commit already seen, so a commit reached along two paths is
            // walked once, and the loop ends.
            if (!reachable.add(id)) {
                continue;
            }
            CommitRefNode node = state.getNode(id);
            LogEntry data = node != null ? (LogEntry) node.getData() : null;
            if (data == null) {
                // Not loaded: the walk ends at this commit.
                continue;
            }
            List parents = data.getParents();
            // A root commit adds nothing. With firstParentOnly, a merge with parents [A, B] adds
            // only A.
            int count = firstParentOnly ? Math.min(1, parents.size()) : parents.size();
            for (int i = 0; i < count; i++) {
                pending.add(parents.get(i));
            }
        }
        return reachable;
    }
}
