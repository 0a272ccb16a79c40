package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Restores the link of a repository to its remote repository: offered while the selected
 * repository has no remote, it runs the same add-remote step that push-to-remote and push-ref use.
 */
public final class RestoreAction extends OperationGuard<ChangesViewModel> {
    private final AddRemoteAction addRemote;

    public RestoreAction(@NotNull ContextProvider contextProvider, @NotNull ChangesViewModel model,
                         @NotNull ActionScope scope, @NotNull ViewContext panelContext,
                         @NotNull SvnCloneManager cloneManager, @NotNull AddRemoteAction addRemote,
                         @NotNull Messages messages) {
        super(model, scope);
        this.addRemote = addRemote;

        // The model keeps a reference to this action from construction on.
        model.addAction(this);
    }

    protected boolean isApplicable(@NotNull ChangesViewModel model) {
        GitRepositorySnapshot repository = model.getRepository();
        // Offered only for a selected, writable repository that has no remote at all.
        return repository != null && !repository.isReadOnly() && RemoteLookup.remotesOf(repository).isEmpty();
    }

    protected void performAction(@NotNull ChangesViewModel model) {
        // The add-remote step checks the repository itself and remembers a failed input for the
        // next attempt.
        if (this.addRemote.isApplicable(model)) {
            // When the add-remote step is not applicable, nothing happens.
            this.addRemote.performAction(model);
        }
    }
}
