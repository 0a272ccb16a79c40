package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the selected stash.
 */
public final class ApplyStashAction extends OperationGuard {
    private final BooleanStore stashes;

    public ApplyStashAction(ChangesViewModel model, BooleanStore a, ActionContext context) {
        super(model, context);
        stashes = a;

        model.addAction(this);
    }

    protected boolean isApplicable(@NotNull ChangesViewModel model) {
        return model.getSelectionState().isStashSelected();
    }

    protected void performAction(@NotNull ChangesViewModel model) {
        // Stops quietly when no stash is selected.
        if (!model.requireStashSelected("Select the stash to apply.")) {
            return;
        }
        StashItem item = model.getSelection().getSelectedStash();
        GitRepositorySnapshot repository = Guard.requireNonNull(model.getRepository());

        CommitId commit = item.getCommit();
        Context context = actionContext.getDialogContext();

        // Applying needs a valid HEAD; the check shows its own message under the apply title.
        if (!checkHeadValid(repository, StashTexts.applyTitle(), context)) {
            return;
        }
        StashApplier.apply(commit, repository, this.stashes, actionContext.getTaskRunner(), context);
    }
}
