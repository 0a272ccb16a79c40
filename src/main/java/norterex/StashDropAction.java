package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Drops the stashes selected in the changes model. It registers itself so the model can update its
 * enabled state.
 */
public final class StashDropAction extends OperationGuard {

    public StashDropAction(@NotNull ChangesViewModel changes, @NotNull OperationRunner runner) {
        super(changes, runner);
        changes.register(this);
    }

    protected boolean isEnabledFor(@NotNull ChangesViewModel changes) {
        return changes.getSelectionState().isStashSelected();
    }

    protected void drop(@NotNull ChangesViewModel changes) {
        // Stops unless the stash check passes; the text is the prompt handed to that check.
        if (!changes.ensureStashes("Select the stash to drop.")) {
            return;
        }

        // Fails if the single selected branch is gone by the time the action runs.
        GitRepositorySnapshot repo = Guard.requireNonNull(changes.getSingleSelectedBranch());
        List stashes = changes.getBranchState().getSelectedStashes();
        Context context = operationRunner.getContext();
        // Nothing is dropped when the HEAD check fails.
        if (!checkHeadValid(repo, StashTexts.dropTitle(), context)) {
            return;
        }
        StashActions.dropEntries(stashes, repo, operationRunner.getRunner(), context);
    }

    @Override
    protected boolean isApplicable(ChangesViewModel model) {
        return isEnabledFor(model);
    }

    @Override
    protected void performAction(ChangesViewModel model) {
        drop(model);
    }
}
