package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Merges the selected remote branch, the selected branch or the selected commit node into the
 * project root.
 */
final class MergeSelectedRefAction extends NodeAction {
    private final MergeOptions options;
    private final BooleanStore settings;

    public MergeSelectedRefAction(@NotNull RevisionListModel model, @NotNull MergeOptions options, @NotNull BooleanStore settings) {
        super(model);
        this.options = options;
        this.settings = settings;
        // The action registers itself with the model it acts on as soon as it is built.
        model.addAction(this);
    }

    /**
     * A remote item or a non-current branch is enough without looking at the selected node.
     */
    protected boolean isApplicable(@NotNull RevisionListModel model) {
        // A selected remote item or a branch other than the current one is enough; otherwise a
        // node with parent shas and no ref is required.
        BranchItem branch = model.getViewMode().getItem();
        if (model.getViewMode().getRemoteItem() != null || (branch != null && !branch.isCurrent())) {
            return true;
        } else {
            CommitNode node = model.getSelectedNode(false);
            // A node qualifies only when its parent shas are known and no ref points at it.
            return node != null && node.nodeData().getParentShas() != null && !node.hasRef();
        }
    }

    protected void applyAction(@NotNull RevisionListModel model) {
        ProjectRoot root = (ProjectRoot)model.getProjectRoot();
        // Goes on only when the precondition check returns false.
        if (!PreconditionChecks.check(root, Prompts.mergeHint(), true, this.options)) {
            CommitNode node = model.getSelectedNode(false);
            MergeFlags flags = this.options.getMergeFlags();
            Context context = this.options.getContext();
            // A node has priority over the remote item when both are present.
            if (node != null) {
                GitActions.mergeCommit(Guard.requireNonNull(node.nodeData().getParentShas()), root, this.settings, flags, context);
            } else if (model.getViewMode().getRemoteItem() == null) {
                // With neither a node nor a remote item, the view mode must hold a branch item,
                // and its commit is merged.
                GitActions.mergeCommit(model.getViewMode().requireItem().getCommitId(), root, this.settings, flags, context);
            } else {
                // The remote item is merged by ref name, not by commit id.
                GitActions.mergeCommit(Guard.requireNonNull(model.getViewMode().getRemoteItem()).getRefName(), root, this.settings, flags, context);
            }

        }
    }

    /**
     * These overrides cast to RevisionListModel, so any other model type throws
     * ClassCastException.
     */
    @Override
    protected boolean isApplicable(VcsActionViewModel model) {
        return this.isApplicable((RevisionListModel)model);
    }

    @Override
    protected void apply(Object model) {
        this.applyAction((RevisionListModel)model);
    }
}
