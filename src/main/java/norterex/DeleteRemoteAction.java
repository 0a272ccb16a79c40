package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Delete link to remote repository.
 */
public final class DeleteRemoteAction extends OperationGuard {
    public DeleteRemoteAction(@NotNull ChangesViewModel model, @NotNull ActionContext context) {
        super(model, context);

        model.addAction(this);
    }

    protected boolean isApplicable(@NotNull ChangesViewModel model) {
        return model.getSelectionState().isRemoteSelected();
    }

    protected void performAction(@NotNull ChangesViewModel model) {
        // Stops quietly when no remote is selected.
        if (!model.requireRemoteSelected("Select the remote to delete."))
            return;

        RemoteItem remote = Guard.requireNonNull(model.getSelection().getSelectedRemote());
        GitRepositorySnapshot repository = Guard.requireNonNull(model.getRepository());

        // The name is captured before the confirmation so the task removes exactly the remote the
        // user confirmed.
        String repositoryName = remote.getName();

        if (!ConflictChecker.confirm(
                RemoteTexts.deleteRemoteTitle(),
                "Do you want to delete the remote repository '" + repositoryName + "'?",
                "This will just delete the link to the remote repository.",
                "Delete", false, actionContext.getDialogContext()))
            return;

        // Deletion runs in the background via the task runner.
        actionContext.getTaskRunner().execute(new DeleteRemoteTask(this, repository, repositoryName), new PrefixFilter(RemoteTexts.deleteRemoteTitle()));
    }
}
