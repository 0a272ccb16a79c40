package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Applies to one selected ref of type FILE; refs with no parents count only when allowEmpty is
 * set.
 */
abstract class BranchAction extends NodeAction {
    private final boolean allowEmpty;

    protected abstract void perform(CommitData branch, RevisionListModel model);

    protected BranchAction(@NotNull RevisionListModel model, boolean allowEmpty) {
        super(model);
        this.allowEmpty = allowEmpty;
    }

    protected final boolean isApplicable(@NotNull RevisionListModel model) {
        CommitData branch = this.findBranch(model);
        return branch != null;
    }

    protected final void applyAction(@NotNull RevisionListModel model) {
        this.perform(Guard.requireNonNull(this.findBranch(model)), model);
    }

    protected CommitData findBranch(@NotNull RevisionListModel model) {
        CommitData branch = model.getSelectedRef();
        // Falls back to the selected row when the selected ref is missing or of another type.
        if (branch == null || branch.getStatus() != FileType.FILE) {
            branch = model.getSelectedRefRow();
        }

        if (branch != null && branch.getStatus() == FileType.FILE) {
            return !this.allowEmpty && branch.getParents().isEmpty() ? null : branch;
        } else {
            return null;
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
