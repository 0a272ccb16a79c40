package norterex;

import java.util.List;
import java.util.Set;

/**
 * Walk visitor that records every visited commit and collects the commits on the way to the
 * targets.
 */
final class ReachableCollector
    implements LogWalkVisitor
{
    ReachableCollector(Set remaining, List visited, boolean collectMerges, List collected)
    {
        this.remaining = remaining;
        this.visited = visited;
        this.collectMerges = collectMerges;
        this.collected = collected;
    }

    public boolean visit(LogEntry data)
        throws OperationException
    {
        final CommitId commitId = data.getId();
        // Removing first lets the last target stop the walk; that target is itself collected only
        // when collectMerges is set.
        remaining.remove(commitId);
        visited.add(commitId);

        if (!remaining.isEmpty() || collectMerges)
        {
            final List parents = data.getParents();
            // Only single-parent commits can be replayed; a merge or root commit in the range
            // aborts the rewrite.
            if (parents.size() != 1)
            {
                throw new OperationException("Can't rewrite merge commit " + data.getId() + ".");
            }
            collected.add(commitId);
            // Returning false ends the walk once all targets have been seen.
            return remaining.size() > 0;
        }
        return false;
    }

    final Set remaining;
    final List visited;
    final boolean collectMerges;
    final List collected;
}
