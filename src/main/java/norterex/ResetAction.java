package norterex;

/**
 * The Reset action of the main window: resets the current HEAD of the repository to the single
 * selected pending commit. The reset dialog chooses how the Index and the working tree are
 * handled; the mode made default there is kept for the next reset of this window.
 */
final class ResetAction extends OperationGuard<ChangesViewModel> {
    /**
     * The executor and the dialog context are both taken from this scope.
     */
    private final ActionScope scope;
    /** Starts empty, so the first dialog preselects the first mode. */
    private final ResetModeState modeState = new ResetSettings();

    ResetAction(ChangesViewModel viewModel, ActionScope scope) {
        super(viewModel, scope);
        if (scope == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.scope = scope;
        // Registers for model changes so enablement is recomputed when the selection changes.
        viewModel.register(this);
    }

    @Override
    protected boolean isEnabled() {
        // Enabled only with a repository and exactly one selected pending commit.
        return super.isEnabled() && model.getRepository() != null && getSelectedCommit() != null;
    }

    @Override
    protected void execute() {
        GitRepositorySnapshot repo = model.getRepository();
        CommitTarget target = getSelectedCommit();
        // execute reads both values again rather than trusting the enablement check, and stops
        // when HEAD fails checkHeadValid.
        if (repo == null || target == null || !checkHeadValid(repo, ResetStrings.getTitle(), scope.getContext())) {
            return;
        }
        ResetModeDialog dialog = new ResetModeDialog(modeState, scope.getContext());
        // Cancelling the dialog starts no task.
        if (!dialog.confirm()) {
            return;
        }
        // The mode comes from a confirmed dialog, so getMode does not throw here; false is passed
        // as the task's force flag.
        ResetToCommitTask task = new ResetToCommitTask(false, target.getProject(), target.getCommit(), dialog.getMode());
        scope.getExecutor().execute(task, new PrefixFilter(ResetStrings.getTitle()));
    }

    /**
     * The pending commit to reset to, or null unless exactly one is selected.
     */
    private CommitTarget getSelectedCommit() {
        BranchSelection pending = model.getPendingCommits();
        if (pending == null || pending.size() != 1) {
            return null;
        }
        // size is 1 here, so next() has an element; a selection that is not a CommitTarget counts
        // as none.
        Object commit = pending.getSelectedBranches().iterator().next();
        return commit instanceof CommitTarget ? (CommitTarget) commit : null;
    }
}
