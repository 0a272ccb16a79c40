package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Action that sets or clears the flag on the pending commits; one instance exists per direction.
 */
public final class FlaggedItem
    extends OperationGuard
{
    public static UiAction createFlagged(@NotNull ChangesViewModel model, @NotNull ActionContext view)
    {
        if (model == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (view == null)
        {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        return new FlaggedItem(model, true, view);
    }

    public static UiAction createUnflagged(@NotNull ChangesViewModel model, @NotNull ActionContext view)
    {
        if (model == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (view == null)
        {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        return new FlaggedItem(model, false, view);
    }

    private FlaggedItem(@NotNull ChangesViewModel model, boolean flagged, @NotNull ActionContext view)
    {
        super (model, view);
        this.flag = flagged;
        // Registering with the model lets the guard re-check applicability when the selection
        // changes.
        model.register(this);
    }

    protected boolean isApplicable(@NotNull ChangesViewModel model)
    {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Enabled only when the pending commits can have their flag toggled.
        return CommitFlags.canToggle(model.getPendingCommits());
    }

    protected void applyTo(@NotNull ChangesViewModel model)
    {
        if (model == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        CommitFlags.setFlagged(model.getPendingCommits(), flag, getModel().getView());
    }

    @Override
    protected  void performAction(ChangesViewModel state)
    {
        applyTo(state);
    }

    private final boolean flag;
}
