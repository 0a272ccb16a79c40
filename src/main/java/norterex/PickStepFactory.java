package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a CherryPickAction for each commit chosen by the rewrite command handler.
 */
class PickStepFactory
    extends RewriteCommandHandler
{
    PickStepFactory(ReorderItem pluginObj, ActionContext modelGetter, AbstractHistoryEditor editor, ProgressOwner progressDialog, WindowStateSource windowStateSource)
    {
        super(modelGetter, editor, progressDialog, windowStateSource);

        this.owner = pluginObj;
    }

    @Override
    protected Operation createStep(@NotNull CommitTarget operation, @NotNull String message, @NotNull AbstractHistoryEditor editor)
    {
        if (operation == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (message == null)
        {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (editor == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        // The message is passed as the new commit message of the target commit.
        return new CherryPickAction(operation.getProject(), operation.getCommit(), message, editor);
    }

    final ReorderItem owner;
}
