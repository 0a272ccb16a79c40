package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Saves the local changes of the single selected repository as a new stash, with the message and
 * options the user enters.
 */
final class SaveStashAction extends OperationGuard<ChangesViewModel> {
    @NotNull
    private final BooleanStore settings;
    @NotNull
    private final WindowStateSource window;

    public SaveStashAction(@NotNull ChangesViewModel model, @NotNull BooleanStore settings, @NotNull ActionContext context,
                           @NotNull WindowStateSource window) {
        super(model, context);
        if (settings == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (window == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        this.settings = settings;
        this.window = window;
        model.addAction(this);
    }

    @Override
    protected boolean isEnabled() {
        return super.isEnabled() && model.getSingleSelectedBranch() != null;
    }

    @Override
    protected void execute() {
        Repository2 repository = (Repository2) Guard.requireNonNull(model.getSingleSelectedBranch());
        Context context = actionContext.getDialogContext();
        if (!checkHeadValid(repository, StashTexts.stashTitle(), context)) {
            return;
        }
        StashActions.saveStash(repository, settings, window, actionContext.getTaskRunner(), context);
    }
}
