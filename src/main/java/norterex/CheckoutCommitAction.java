package norterex;

/**
 * The Check Out Commit action of the main window: checks out the single selected pending commit,
 * which leaves HEAD detached once the user agreed.
 */
final class CheckoutCommitAction extends OperationGuard<ChangesViewModel> {
    private final ActionScope scope;

    CheckoutCommitAction(ChangesViewModel viewModel, ContextProvider contextProvider, ActionScope scope) {
        // scope reaches the superclass before it is checked for null here.
        super(viewModel, scope);
        if (scope == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.scope = scope;
        // Registers for model changes so enablement is recomputed when the selection changes.
        viewModel.register(this);
    }

    @Override
    protected boolean isEnabled() {
        // Disabled unless exactly one pending commit is selected and it is a CommitTarget.
        return super.isEnabled() && getSelectedCommit() != null;
    }

    @Override
    protected void execute() {
        // The selection is read again because it may have changed since enablement was computed.
        CommitTarget target = getSelectedCommit();
        if (target == null) {
            return;
        }
        CheckoutPlan plan = CheckoutPlan.detached(target.getCommit(), scope.getContext());
        // A declined confirmation starts no task.
        if (plan == null) {
            return;
        }
        // The check out runs without force.
        scope.getExecutor().execute(new CheckoutOperation(target.getProject(), plan, false), new PrefixFilter("Check Out"));
    }

    /**
     * The pending commit to check out, or null unless exactly one is selected.
     */
    private CommitTarget getSelectedCommit() {
        BranchSelection pending = model.getPendingCommits();
        if (pending == null || pending.size() != 1) {
            return null;
        }
        Object commit = pending.getSelectedBranches().iterator().next();
        // A single selected item that is not a CommitTarget disables the action.
        return commit instanceof CommitTarget ? (CommitTarget) commit : null;
    }
}
