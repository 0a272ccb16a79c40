package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a branch at the current HEAD commit of the single selected repository and, when the user
 * chooses so, switches to it.
 */
final class AddBranchAction extends OperationGuard<ChangesViewModel> {
    @NotNull
    private final BooleanStore settings;

    public AddBranchAction(@NotNull ChangesViewModel model, @NotNull BooleanStore settings, @NotNull ActionContext context) {
        super(model, context);
        if (settings == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.settings = settings;
        model.addAction(this);
    }

    @Override
    protected boolean isEnabled() {
        // Enabled only while exactly one branch is selected.
        return super.isEnabled() && model.getSingleSelectedBranch() != null;
    }

    @Override
    protected void execute() {
        // The selection is read again when the action runs, not taken from the time it was
        // enabled.
        GitRepositorySnapshot repository = Guard.requireNonNull(model.getSingleSelectedBranch());
        // An invalid HEAD stops the action before any background work is submitted.
        if (!checkHeadValid(repository, BranchStrings.addBranchTitle(), actionContext.getDialogContext())) {
            return;
        }
        TaskRunner executor = actionContext.getTaskRunner();
        // The refs are read in the background; the dialog opens with them once they are read.
        executor.submit(new AddBranchOperation(repository, settings, actionContext, executor));
    }
}
