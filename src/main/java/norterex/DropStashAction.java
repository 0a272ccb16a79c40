package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Drops the stashes selected in the changes view, after the user confirms.
 */
final class DropStashAction extends OperationGuard<ChangesViewModel> {
    public DropStashAction(@NotNull ChangesViewModel model, BooleanStore settings, @NotNull ActionContext context,
                           WindowStateSource window) {
        super(model, context);
        model.addAction(this);
    }

    @Override
    protected boolean isEnabled() {
        return super.isEnabled() && model.getSelectionState().isStashSelected();
    }

    @Override
    protected void execute() {
        // Stops unless the stash check passes; the text is the prompt handed to that check.
        if (!model.ensureStashes("Select the stash to drop.")) {
            return;
        }
        Repository2 repository = (Repository2) Guard.requireNonNull(model.getSingleSelectedBranch());
        List stashes = model.getBranchState().getSelectedStashes();
        Context context = actionContext.getDialogContext();
        if (!checkHeadValid(repository, StashTexts.dropTitle(), context)) {
            return;
        }
        StashActions.dropEntries(stashes, repository, actionContext.getTaskRunner(), context);
    }
}
