package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Cherry-picks the selected commit node or every commit selected in remote mode.
 */
final class CommitNodeCherryPickAction extends NodeAction {
    private final MergeOptions options;

    public CommitNodeCherryPickAction(@NotNull RevisionListModel model, @NotNull MergeOptions options) {
        super(model);
        this.options = options;
        // The action registers itself with the model as soon as it is built, once per instance.
        model.addAction(this);
    }

    protected boolean isApplicable(@NotNull RevisionListModel model) {
        // In remote mode the action is always available, even with nothing selected.
        if (model.getViewMode().isRemoteSelected()) {
            return true;
        } else {
            CommitNode node = model.getSelectedNode(false);
            // A node qualifies only when its parent SHAs are known and no ref sits on it.
            return node != null && node.nodeData().getParentShas() != null && !node.hasRef();
        }
    }

    protected void applyAction(@NotNull RevisionListModel model) {
        ProjectRoot root = (ProjectRoot)model.getProjectRoot();
        // The pick runs only when check returns false.
        if (!PreconditionChecks.check(root, Prompts.mergeHint(), true, this.options)) {
            CommitNode node = model.getSelectedNode(false);
            MergeFlags flags = this.options.getMergeFlags();
            Context context = this.options.getContext();
            // With no selected node, as in remote mode with nothing selected, the view mode's
            // selected commits are picked instead.
            if (node != null) {
                // A single node is cherry-picked as a one-element list.
                GitActions.cherryPick(Collections.singletonList(node.nodeData().getParentShas()), root, flags, context);
            } else {
                GitActions.cherryPickAll(model.getViewMode().getSelectedCommits(), root, flags, context);
            }

        }
    }

    /**
     * These two methods bridge the generic model type to the typed ones; a model of any other type
     * fails the cast.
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
