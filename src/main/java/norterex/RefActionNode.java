package norterex;

import org.jetbrains.annotations.NotNull;

public final class RefActionNode extends OperationGuard
{
    /**
     * Binds a listener to a source and registers itself with the model, so every model the guard
     * accepts triggers the listener.
     */
    public RefActionNode(@NotNull ActionSource qsource, @NotNull ChangesViewModel controller, @NotNull GuardContext context,
            @NotNull RefActionListener listener)
    {
        super(controller, context);
        source = qsource;
        actionHandler = listener;
        controller.addListener(this);
    }

    /**
     * Accepts every model without condition, so the action never gets filtered out here.
     */
    protected boolean accepts(@NotNull ChangesViewModel controller)
    {
        return true;
    }

    protected void performAction(@NotNull ChangesViewModel controller)
    {
        actionHandler.onAction(source, controller);
    }

    @Override
    protected boolean isApplicable(ChangesViewModel model)
    {
        return accepts(model);
    }

    private final ActionSource source;
    private final RefActionListener actionHandler;
}
