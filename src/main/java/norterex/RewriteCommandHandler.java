package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rewrites the history at one selected pending commit: asks the user for the new commit message
 * and schedules the step that the subclass creates for the commit and the message.
 */
abstract class RewriteCommandHandler
{
    @NotNull
    private final ActionContext modelGetter;
    @NotNull
    private final AbstractHistoryEditor editor;
    @NotNull
    private final ProgressOwner progressDialog;
    @NotNull
    private final WindowStateSource windowStateSource;

    protected RewriteCommandHandler(@NotNull ActionContext modelGetter, @NotNull AbstractHistoryEditor editor,
                                    @NotNull ProgressOwner progressDialog, @NotNull WindowStateSource windowStateSource)
    {
        this.modelGetter = modelGetter;
        this.editor = editor;
        this.progressDialog = progressDialog;
        this.windowStateSource = windowStateSource;
    }

    protected abstract Operation createStep(@NotNull CommitTarget operation, @NotNull String message,
                                            @NotNull AbstractHistoryEditor editor);

    /**
     * Applies to exactly one selected pending commit; null while the pending commits are not shown.
     */
    public boolean isApplicable(@Nullable BranchSelection pendingCommits)
    {
        // Null is checked here because getTarget requires a non-null selection.
        return pendingCommits != null && getTarget(pendingCommits) != null;
    }

    /**
     * Asks for the new message and schedules the step; nothing happens when the user cancels.
     */
    public void applyTo(@NotNull BranchSelection pendingCommits)
    {
        CommitTarget target = getTarget(pendingCommits);
        // The selection may have changed since isApplicable, so the target is checked again.
        if (target == null)
        {
            return;
        }
        NameInputDialog dialog = new NameInputDialog(target.getMessage(), "Edit Commit Message", "Edit commit message",
                "Enter the new message of the commit " + CommitIds.shortId(target.getCommit()) + ".", "Message",
                "Change", progressDialog.getContext());
        dialog.setPlacement(windowStateSource.getState("git.rewrite"));
        if (!dialog.openConfirm())
        {
            return;
        }
        // The entered text is not compared with the old message, so confirming an unchanged
        // message still schedules the step.
        String message = dialog.getName();
        // The step goes to the runner of the action context, filtered under the action's title.
        modelGetter.getRunner().execute(createStep(target, message, editor), new PrefixFilter("Edit Commit Message"));
    }

    private static CommitTarget getTarget(@NotNull BranchSelection pendingCommits)
    {
        // Zero or several selected entries give no target.
        if (pendingCommits.size() != 1)
        {
            return null;
        }
        Object commit = pendingCommits.getSelectedBranches().iterator().next();
        // A single selected entry that is not a CommitTarget also gives none.
        return commit instanceof CommitTarget ? (CommitTarget) commit : null;
    }
}
