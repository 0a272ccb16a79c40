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
 * Answers which commits of a loaded log graph can be reached from a few root commits by following
 * parent links, all parents or the first parents only. The commits reachable from each root are
 * collected once, when the reachability is created.
 */
public final class Reachability {
  @NotNull
  private final Map reachableByRoot;

  private Reachability(@NotNull Map reachableByRoot) {
    this.reachableByRoot = reachableByRoot;
  }

  /**
   * @param roots           the commit ids that later questions start from
   * @param firstParentOnly follow only the first parent of merge commits
   */
  @NotNull
  public static Reachability create(@NotNull Collection roots, @NotNull LogGraphCache cache, boolean firstParentOnly) {
    LogGraphView graph = cache.getState();
    Map reachable = new HashMap();
    for (Iterator it = roots.iterator(); it.hasNext(); ) {
      CommitId root = (CommitId) it.next();
      // Null roots are skipped, and a root listed twice is walked only once.
      if (root != null && !reachable.containsKey(root)) {
        reachable.put(root, collect(graph, root, firstParentOnly));
      }
    }
    return new Reachability(reachable);
  }

  private static Set collect(LogGraphView graph, CommitId root, boolean firstParentOnly) {
    Set result = new HashSet();
    Deque queue = new ArrayDeque();
    queue.add(root);
    while (!queue.isEmpty()) {
      CommitId id = (CommitId) queue.poll();
      // A commit reached by two paths, as below a merge, is expanded once; add returns false on
      // the repeat.
      if (!result.add(id)) {
        continue;
      }
      CommitRefNode node = graph.getNode(id);
      // A commit without a node in the graph stays in the result, but the walk stops there.
      if (node == null) {
        continue;
      }
      List parents = node.getParentIds();
      // A root commit has no parents, so the count is 0 in both modes.
      int count = firstParentOnly ? Math.min(1, parents.size()) : parents.size();
      for (int i = 0; i < count; i++) {
        Object parent = parents.get(i);
        // This keeps the queue short. A parent queued twice before its visit is still caught by
        // the add above.
        if (parent != null && !result.contains(parent)) {
          queue.add(parent);
        }
      }
    }
    return result;
  }

  /**
   * True when the commit is the root or one of its ancestors; the root must be one of those the
   * reachability was created with.
   */
  public boolean isReachable(@NotNull CommitId root, CommitId commit) {
    Set reachable = (Set) reachableByRoot.get(root);
    // A root not given to create fails here instead of answering false.
    Guard.require(reachable != null);
    return commit != null && reachable.contains(commit);
  }

  /**
   * True when every one of the commits can be reached from the root; so for none.
   */
  public boolean isReachable(@NotNull CommitId root, @NotNull Collection commits) {
    for (Iterator it = commits.iterator(); it.hasNext(); ) {
      if (!isReachable(root, (CommitId) it.next())) {
        return false;
      }
    }
    return true;
  }
}
