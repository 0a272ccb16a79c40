package norterex;

import java.util.List;

/**
 * Related nodes come from parents() of the selected node.
 */
final class ChildCommitAction extends CommitSelectionAction {
    ChildCommitAction(RevisionListModel model, CommitFilterView store, CommitGraphLoader loader, SettingsProvider settings, Context context) {
        super(model, store, loader, settings, context);
    }

    @Override
    protected List relatedNodes(CommitNode node) {
        return node.parents();
    }

    @Override
    protected boolean isApplicable(VcsActionViewModel model) {
        return super.isApplicable((RevisionListModel)model);
    }

    @Override
    protected void apply(Object model) {
        super.applyAction((RevisionListModel)model);
    }
}
