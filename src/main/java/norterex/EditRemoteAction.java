package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Edit link to remote repository.
 */
public final class EditRemoteAction extends OperationGuard {
    public EditRemoteAction(@NotNull ChangesViewModel model, @NotNull ActionContext context) {
        super(model, context);

        model.addAction(this);
    }

    protected boolean isApplicable(@NotNull ChangesViewModel model) {
        return model.getSelectionState().isRemoteSelected();
    }

    protected void performAction(@NotNull ChangesViewModel model) {
        if (!model.requireRemoteSelected("Select the remote to edit."))
            return;

        RemoteItem remote = Guard.requireNonNull(model.getSelection().getSelectedRemote());
        GitRepositorySnapshot repository = Guard.requireNonNull(model.getRepository());

        String repositoryName = remote.getName();

        // The remote must have host info; Guard.requireNonNull fails otherwise. Its URL prefills
        // the dialog.
        ConfigureRemotePage dialog = new ConfigureRemotePage(new RemoteDefinition(repositoryName, Guard.requireNonNull(remote.getHostInfo()).getUrl()), repository.getKey(), actionContext.getDialogContext());
        // Cancelling the dialog leaves the remote unchanged.
        if (!dialog.openConfirm())
            return;

        GitUrl refSpec = GitUrl.parse(dialog.getUrl());

        actionContext.getTaskRunner().execute(new EditRemoteTask(this, repository, refSpec, remote, repositoryName), new PrefixFilter("Configure Remote"));
    }
}
