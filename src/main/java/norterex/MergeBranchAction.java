package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Merges the branch selected in the changes view into the checked-out branch.
 */
final class MergeBranchAction extends OperationGuard<ChangesViewModel> {
    @NotNull
    private final ContextProvider contextProvider;

    public MergeBranchAction(@NotNull ChangesViewModel model, @NotNull ContextProvider contextProvider,
                             @NotNull ActionContext context) {
        super(model, context);
        this.contextProvider = contextProvider;
        model.addAction(this);
    }

    @Override
    protected boolean isEnabled() {
        BranchItem item = model.getBranchState().getItem();
        // Tags are left out, so only a real branch can be merged from here.
        return super.isEnabled() && item != null && !item.getBranchRef().isTag();
    }

    @Override
    protected void execute() {
        // A missing repository fails here, before any check is made.
        GitRepositorySnapshot repository = Guard.requireNonNull(model.getRepository());
        ProjectRoot root = repository.getProjectRoot();
        Context context = actionContext.getDialogContext();
        // Checked before the item is read, so a blocked root returns with no merge started.
        if (OperationBlocker.isBlocked(root, Settings.get(), true, actionContext)) {
            return;
        }
        // requireItem rather than getItem, since isEnabled already required an item to be present.
        BranchItem item = model.getBranchState().requireItem();
        GitActions.mergeCommit(item.getCommitId(), root, contextProvider.getBooleanStore(), null, context);
    }
}
