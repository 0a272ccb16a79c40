package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Moves the selection to a related commit of the selected node; with several candidates the user
 * picks one in a dialog.
 */
abstract class CommitSelectionAction extends NodeAction {
    private final CommitGraphLoader loader;
    private final SettingsProvider settingsProvider;
    private final Context context;
    private final CommitFilterView store;

    protected abstract List relatedNodes(CommitNode node);

    public static CommitSelectionAction forParents(RevisionListModel model, CommitFilterView store, CommitGraphLoader loader, SettingsProvider settings, Context context) {
        return new ParentCommitAction(model, store, loader, settings, context);
    }

    public static CommitSelectionAction forChildren(RevisionListModel model, CommitFilterView store, CommitGraphLoader loader, SettingsProvider settings, Context context) {
        return new ChildCommitAction(model, store, loader, settings, context);
    }

    CommitSelectionAction(RevisionListModel model, CommitFilterView store, CommitGraphLoader loader, SettingsProvider settings, Context context) {
        super(model);
        this.store = store;
        this.loader = loader;
        this.settingsProvider = settings;
        this.context = context;
        model.addAction(this);
    }

    protected final boolean isApplicable(@NotNull RevisionListModel model) {
        CommitNode node = model.getSelectedNode(false);
        if (node == null) {
            return false;
        } else {
            List list = this.relatedNodes(node);
            // Disabled when the node has no related commits, so applyAction never gets an empty
            // list.
            return list.size() > 0;
        }
    }

    protected final void applyAction(@NotNull RevisionListModel model) {
        List list = this.relatedNodes(model.getSelectedNode(false));
        CommitNode commit;
        // A single candidate is taken directly, without a dialog.
        if (list.size() == 1) {
            commit = (CommitNode)list.get(0);
        } else {
            CommitChooserDialog dialog = new CommitChooserDialog(list, this.settingsProvider, this.store.isExpandAll(), this.context);
            if (!dialog.openConfirm()) {
                return;
            }

            commit = dialog.getSelected();
        }

        // A commit already in the view is only selected; otherwise it is loaded by id, which fails
        // if that id is null.
        if (this.store.getNodes().contains(commit)) {
            this.store.selectNode(commit);
        } else {
            CommitId commitId = Guard.requireNonNull(commit.getCommitId());
            this.loader.loadCommit(commitId, Collections.emptySet(), false);
        }

    }

    @Override
    protected boolean isApplicable(VcsActionViewModel model) {
        return this.isApplicable((RevisionListModel)model);
    }

    @Override
    protected void apply(Object model) {
        this.applyAction((RevisionListModel)model);
    }
}
