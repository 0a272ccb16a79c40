package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * History walk visitor that passes each visited commit's ref and distance on to its parents. It
 * stops once every pending commit has been visited.
 */
final class BranchAssignVisitor implements LogWalkVisitor {

    public boolean visit(LogEntry data) throws OperationException {
        CommitId commitId = data.getId();
        pendingCommits.remove(commitId);
        // Each visited commit must already have been classified, either as a start commit or via a
        // child visited earlier.
        NodeCacheView classifier = (NodeCacheView)  Guard.requireNonNull(commitRefs.get(commitId));
        Integer num = (Integer) commitCounts.get(commitId);
        Guard.requireNonNull(num);
        List parents = data.getParents();
        int i = 0;

        label0: {
            do {
                if(i >= parents.size()) {
                    break label0;
                }
                CommitId parentId = (CommitId) parents.get(i);
                NodeCacheView parentRef = (NodeCacheView) commitRefs.get(parentId);
                // A parent already owned by another non-HEAD ref that is also to be pushed would
                // belong to two branches.
                if(parentRef != null && !NodeCacheView.HEAD.equals(parentRef) && !parentRef.equals(classifier) && pushedCommits.contains(parentId)) {
                    throw new OperationException((new StringBuilder()).append("It's not possible to push commit '").append(commitId).append("' as it belongs to multiple branches.").toString());
                }
                commitRefs.put(parentId, classifier);
                // Parent distance is child distance plus one; e.g. a tip at 0 gives its parents 1.
                commitCounts.put(parentId, new Integer(num.intValue() + 1));
                i++;
            } while(true);
        }
        // Returning false stops the walk.
        return pendingCommits.size() > 0;
    }

    final Set pendingCommits;
    final Map commitRefs;
    final Map commitCounts;
    final Set pushedCommits;

    BranchAssignVisitor(Set pendingCommits, Map commitRefs, Map commitCounts, Set pushedCommits) {
        this.pendingCommits = pendingCommits;
        this.commitRefs = commitRefs;
        this.commitCounts = commitCounts;
        this.pushedCommits = pushedCommits;
    }
}
