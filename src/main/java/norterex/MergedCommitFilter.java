package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Colour scheme that marks commits by whether they can be reached from the merge target; marked
 * commits count as head nodes.
 */
final class MergedCommitFilter extends AbstractGraphColorScheme {
    private final CommitFilterView store;
    private final Set hiddenCommits;
    private final CommitListPanel panel;
    private boolean showMerged;
    private CommitId mergeTarget;

    private MergedCommitFilter(CommitFilterView store, CommitListPanel panel) {
        super(store.getBaseScheme());
        this.hiddenCommits = new HashSet();
        this.store = store;
        this.panel = panel;
    }

    @Override
    protected boolean isBranchEdge(Commit c1, Commit c2) {
        return false;
    }

    @Override
    protected boolean isMergeEdge(Commit c1, Commit c2) {
        // An edge is highlighted only when both ends are marked.
        return this.isHeadNode(c1) && this.isHeadNode(c2);
    }

    @Override
    protected boolean isSelectedNode(Commit commit) {
        return false;
    }

    @Override
    protected boolean isHeadNode(Commit commit) {
        return this.hiddenCommits.contains(commit);
    }

    /**
     * Recomputes and redraws only when the flag really changes, so repeated calls cost nothing.
     */
    public void setShowMerged(boolean showMerged) {
        if (this.showMerged != showMerged) {
            this.showMerged = showMerged;
            this.refresh();
            this.store.refreshTree();
        }

    }

    /**
     * Always clears first; with no target set, nothing stays marked.
     */
    final void refresh() {
        this.hiddenCommits.clear();
        if (this.mergeTarget != null) {
            CommitReachability reach = CommitReachability.of(Collections.singleton(this.mergeTarget), this.panel.getRepoCache(), false);
            if (this.showMerged) {
                this.markMatching(reach);
            } else {
                this.markNonMatching(reach);
            }
        }

    }

    void updateTarget(LogGraphCache cache, CommitId commitId) {
        // The target is taken only while the cache reports a running operation; otherwise the
        // earlier target is kept.
        if (cache != null) {
            AbstractOperation operation = cache.getState().getOperation();
            if (operation != null) {
                this.mergeTarget = commitId;
            }
        }
    }

    private void markMatching(CommitReachability reach) {
        for (CommitNode node : (List<CommitNode>) store.getNodes()) {
            CommitToFileConverter converter = node.nodeData();
            if (reach.isReachable(this.mergeTarget, converter.getStatus())) {
                this.hiddenCommits.add(node.getNode());
            }
        }

    }

    private void markNonMatching(CommitReachability reach) {
        for (CommitNode node : (List<CommitNode>) this.store.getNodes()) {
            CommitToFileConverter converter = node.nodeData();
            if (!reach.isReachable(this.mergeTarget, converter.getStatus())) {
                this.hiddenCommits.add(node.getNode());
            }
        }

    }

    /**
     * Selects the given commit in the panel, installs the filter as colour scheme and keeps it
     * updated on every model refresh.
     */
    public static MergedCommitFilter create(CommitListPanel source, CommitId commitId) {
        CommitFilterView store = source.getModel();
        source.setSelectedRef(commitId);
        MergedCommitFilter filter = new MergedCommitFilter(store, source);
        store.setColorScheme(filter);
        store.addRefreshListener(new MergedFilterRefreshListener(filter, source, commitId));
        return filter;
    }
}
