package norterex;

/**
 * Each refresh first updates the target, then recomputes the marks, so the marks use the current
 * target.
 */
final class MergedFilterRefreshListener implements RefreshListener {
    final MergedCommitFilter filter;
    final CommitListPanel context;
    final CommitId target;

    MergedFilterRefreshListener(MergedCommitFilter filter, CommitListPanel context, CommitId target) {
        this.filter = filter;
        this.context = context;
        this.target = target;
    }

    public void onRefresh() {
        this.filter.updateTarget(this.context.getRepoCache(), this.target);
        this.filter.refresh();
    }
}
