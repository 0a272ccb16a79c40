package norterex;

import java.util.List;
import java.util.Set;

/**
 * Walks the first-parent chain starting at the head commit and collects the commits
 * to rewrite. Fails when it has to pass a merge commit.
 */
final class RewriteCommitCollector implements CommitVisitor {
  final GitDetector repo;

  final Set<CommitId> remaining;

  final List<CommitId> descendants;

  final List<CommitId> ordered;
  CommitId currentParent;

  final boolean includeRoots;

  final OrderingCache graph;

  RewriteCommitCollector(final GitDetector repo,
                final OrderingCache graph, 
               final Set<CommitId> remaining,
                final List<CommitId> descendants,
               final boolean includeRoots,
               final List<CommitId> ordered) {
    this.repo = repo;
    this.graph = graph;
    this.remaining = remaining;
    this.descendants = descendants;
    this.includeRoots = includeRoots;
    this.ordered = ordered;

    // The walk follows first parents, starting from the head commit.
    this.currentParent = repo.getWorkingCopyParent();
  }

  /**
   * Returns true to continue the walk; nodes off the first-parent chain only contribute graph
   * edges.
   */
  public boolean visit(final ParentInfo n) throws OperationException {
    final CommitId id = n.getCommit();
    final CommitId parent1 = n.getFirstParent();
    if (parent1 != null) {
      // Edges run from parent to child and are recorded for every visited node, whether or not it
      // is on the chain.
      this.graph.addEdge(parent1, id);
    }
    final CommitId parent2 = n.getSecondParent();
    if (parent2 != null) {
      this.graph.addEdge(parent2, id);
    }
    if (!Equality.equal(id, this.currentParent)) return true;

    // Advanced before any early return, so the chain moves on even when the walk stops at this
    // commit.
    this.currentParent = parent1;
    
    this.remaining.remove(id);
    // Every chain commit reached becomes a descendant, including the last requested one that is
    // not added to the order.
    this.descendants.add(id);

    // When includeRoots is false, the walk stops as soon as the last requested commit is found,
    // before the merge check and before that commit is added.
    if (remaining.isEmpty() && !this.includeRoots) {
      return false;
    }

    // Merge commits on the chain are rejected only when the walk is about to add them to the
    // rewrite order.
    if (parent2 != null) {
      throw new OperationException("Can't rewrite merge commit " + CommitFormatter.format(n.getCommit()) + ".");
    }

    this.ordered.add(id);

    // Stops once every requested commit has been found; with includeRoots true, that last commit
    // is added to the order first.
    return remaining.size() > 0;
  }
}
