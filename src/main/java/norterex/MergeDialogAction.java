package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Offers a merge when exactly one branch is selected: the merge page picks the commit to merge
 * and whether the merge is committed, then the merge runs as a background task.
 */
public final class MergeDialogAction extends OperationGuard {
    private final MergeSourceFactory sourceFactory;
    private final TaskRunner runner;
    private final WindowStateSource dialogs;
    private final BooleanStore settings;

    public MergeDialogAction(ChangesViewModel changes, MergeSourceFactory sourceFactory, TaskRunner runner, ActionContext context,
                        WindowStateSource dialogs, BooleanStore settings) {
        super(changes, context);
        this.sourceFactory = sourceFactory;
        this.runner = runner;
        this.dialogs = dialogs;
        this.settings = settings;
        changes.register(this);
    }

    protected boolean isApplicable(@NotNull ChangesViewModel changes) {
        // Null means no single branch is selected, so the action stays disabled.
        return changes.getSingleSelectedBranch() != null;
    }

    protected void merge(@NotNull ChangesViewModel changes) {
        // The snapshot of the one selected branch is the repository the merge runs in.
        GitRepositorySnapshot repository = Guard.requireNonNull(changes.getSingleSelectedBranch());
        Context ctx = this.model.getContext();
        // An invalid head ends the action before the page opens.
        if (!checkHeadValid(repository, Strings.mergeTitle(), ctx)) {
            return;
        }
        // A fresh merge source is built from the repository each time the page opens.
        MergeSelectionPage page = new MergeSelectionPage(repository.getRef(), this.runner,
                this.sourceFactory.create(repository).getSource(), this.dialogs, this.settings, ctx);
        // The page closes confirmed only after a merge target was chosen.
        if (!page.openConfirm() || page.getMergeResult() == null) {
            return;
        }
        // A merge into the working tree only is left uncommitted; a fast-forward declined on the
        // page makes a merge commit.
        MergeUtils.startMerge(page.getMergeResult(), false, !page.isCommitMode(), page.isFastForward(), repository,
                this.runner);
    }

    @Override
    protected void performAction(ChangesViewModel changes) {
        this.merge(changes);
    }
}
