package norterex;

import java.util.Collection;
import java.util.Collections;

/**
 * A commit source that adds the given branch to the selection once and collects its roots.
 */
final class BranchRevisionCollector extends CommitSource {

    /**
     * Set to the branch at construction and cleared after the first non-empty collect, so the
     * branch is added to the selection only once.
     */
    NodeCacheView pendingBranch;

    final NodeCacheView branch;
    final RootSelection sourceSet;

    /**
     * Creates a new <code>BranchRevisionCollector</code> instance.
     *
     * @param  branch  the branch to collect
     * @param  sourceSet  the roots during creation of the command
     */
    BranchRevisionCollector(NodeCacheView branch, RootSelection sourceSet) {
        this.branch = branch;
        this.sourceSet = sourceSet;

        pendingBranch = this.branch;
    }

    /**
     * Collects commit sources from the given log snapshot view.
     *
     * @param  graph  the log graph view to operate upon
     *
     * @return  the collected commit sources as a collection of tree nodes
     */
    public Collection collect(LogGraphView graph) {
        // Without a head the result is empty, and the pending branch is kept for a later call.
        if (graph.getHeadId() == null) {
            return Collections.emptyList();
        }

        // The selection is changed as a side effect, so later collections reuse the added branch
        // node.
        if (pendingBranch != null) {
            LogCommand.includeBranch(pendingBranch, sourceSet);
            pendingBranch = null;
        }

        return CommitTreeNode.of(sourceSet.collectRoots(graph));
    }

    @Override
    public Collection collect(Object graph) {
        return collect((LogGraphView)graph);
    }

}
