package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Action that reorders the pending commits by cherry-picking them; the work goes to a
 * PickStepFactory.
 */
public final class ReorderItem
    extends OperationGuard
{
    public ReorderItem(@NotNull ChangesViewModel model, @NotNull ActionContext view, HistoryEditor editor, ProgressOwner progressDialog, WindowStateSource state)
    {
        super(model, view);

        // Parameters not annotated still must not be null; the argument numbers match the
        // constructor's positions.
        if (editor == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (progressDialog == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (state == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }

        delegate = new PickStepFactory(this, view, editor, progressDialog, state);
        this.editor = editor;

        // Registering with the model lets the guard re-check applicability when the selection
        // changes.
        model.register(this);
    }

    protected boolean isApplicable(@NotNull ChangesViewModel model)
    {
        if (model == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return delegate.isApplicable(model.getPendingCommits());
    }

    protected void applyTo(@NotNull ChangesViewModel model)
    {
        if (model == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        delegate.applyTo(model.getPendingCommits());
    }

    @Override
    protected  void performAction(ChangesViewModel state)
    {
        applyTo(state);
    }

    /**
     * Moves a pending commit dropped onto another next to it, above it or below it: the history
     * editor's edit, which runs on the window's operation executor.
     */
    public void moveCommit(@NotNull CommitTarget moved, @NotNull CommitTarget target, boolean above)
    {
        editor.scheduleEdit(moved.getProject(), moved.getCommit(), target.getCommit(), above, context -> {
        });
    }

    private final RewriteCommandHandler delegate;
    private final HistoryEditor editor;
}
