package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Enabled whenever exactly one branch is selected. Running it opens the stash save dialog through
 * StashActions.saveStash.
 */
public final class StashApplyAction extends OperationGuard {

    private final BooleanStore settings;
    private final WindowStateSource stashPrefs;

    public StashApplyAction(ChangesViewModel changes, BooleanStore settings,
                            OperationRunner runner, WindowStateSource stashPrefs) {
        super(changes, runner);
        this.settings = settings;
        this.stashPrefs = stashPrefs;
        changes.register(this);
    }

    protected boolean isEnabledFor(@NotNull ChangesViewModel changes) {
        return changes.getSingleSelectedBranch() != null;
    }

    protected void applyStash(@NotNull ChangesViewModel changes) {
        // isEnabledFor checks the same condition, so null here means the selection changed after
        // enabling.
        GitRepositorySnapshot repo = Guard.requireNonNull(changes.getSingleSelectedBranch());
        Context context = operationRunner.getContext();
        if (!checkHeadValid(repo, StashTexts.stashTitle(), context)) {
            return;
        }

        // The save targets the repository behind the selected branch's ref.
        StashActions.saveStash(repo.getRef().getRepository(), settings, stashPrefs, operationRunner.getRunner(), context);
    }

    @Override
    protected boolean isApplicable(ChangesViewModel model) {
        return isEnabledFor(model);
    }

    @Override
    protected void performAction(ChangesViewModel model) {
        applyStash(model);
    }
}
