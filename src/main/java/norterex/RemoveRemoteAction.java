package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Removes the link of a repository to its remote repository: offered while the selected
 * repository has a Git remote, it deletes the primary one ("origin", or else the first) after
 * asking. The counterpart of {@link RestoreAction}.
 */
public final class RemoveRemoteAction extends OperationGuard<ChangesViewModel> {

    public RemoveRemoteAction(@NotNull ChangesViewModel model, @NotNull ContextProvider contextProvider,
                              @NotNull ActionScope scope, @NotNull ViewContext panelContext,
                              @NotNull SvnCloneManager cloneManager) {
        super(model, scope);

        model.addAction(this);
    }

    protected boolean isApplicable(@NotNull ChangesViewModel model) {
        GitRepositorySnapshot repository = model.getRepository();
        // A read-only repository never offers the removal.
        if (repository == null || repository.isReadOnly()) {
            return false;
        }
        RemoteInfo primary = repository.getRemoteInfo().getPrimary();
        // Only a Git remote qualifies; a primary remote that is a Subversion one disables the
        // action.
        return primary != null && !primary.isSvn();
    }

    protected void performAction(@NotNull ChangesViewModel model) {
        GitRepositorySnapshot repository = Guard.requireNonNull(model.getRepository());
        RemoteInfo primary = repository.getRemoteInfo().getPrimary();
        // The remote is checked again at run time, since the repository may have changed after
        // isApplicable; the action then ends silently.
        if (primary == null || primary.isSvn()) {
            return;
        }
        // The name is captured before the confirmation so the task removes exactly the remote the
        // user confirmed.
        String remoteName = Guard.requireNonNull(primary.getName());

        // Declining returns before any task is started, so nothing changes.
        if (!ConflictChecker.confirm(
                RemoteTexts.deleteRemoteTitle(),
                "Do you want to delete the remote repository '" + remoteName + "'?",
                "This will just delete the link to the remote repository.",
                "Delete", false, actionContext.getDialogContext()))
            return;

        // The removal is handed to the task runner rather than done here.
        actionContext.getTaskRunner().execute(new DeleteRemoteTask(this, repository, remoteName), new PrefixFilter(RemoteTexts.deleteRemoteTitle()));
    }
}
