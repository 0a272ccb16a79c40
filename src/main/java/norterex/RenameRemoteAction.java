package norterex;

import java.util.Set;

/**
 * Action that renames the selected remote of a repository.
 */
public final class RenameRemoteAction extends ChangesViewAction {
    
    private final RefTreePanel remotes;
    
    public RenameRemoteAction(ChangesViewModel selector, OperationHost model, RefTreePanel remotes) {
        super(selector, model);
        if (selector == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (model == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (remotes == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        this.remotes = remotes;
        selector.register(this);
    }
    
    protected boolean canRename(ChangesViewModel selector) {
        if (selector == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        // Enablement only checks that the status is ready; whether a branch is selected is checked
        // in renameRemote.
        return selector.getStatusState().isEnabled();
    }
    
    protected void renameRemote(ChangesViewModel selector) {
        if (selector == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (!selector.ensureCurrentBranch("Select the remote to rename.")) {
            return;
        }
        PickerState branchSelection = selector.getBranchState();
        SelectedBranch selectedBranch = Guard.requireNonNull(branchSelection.getSelectedBranch());
        GitRepositorySnapshot repo = Guard.requireNonNull(selector.getSingleSelectedBranch());
        // Existing names are taken before the dialog opens, so the dialog checks against this
        // snapshot.
        Set remoteNames = this.remotes.getRefNames();
        // The selected entry's name serves as the remote's current name.
        String oldName = selectedBranch.getName();
        RenameRemoteDialog dialog = new RenameRemoteDialog(this, oldName, Titles.renameTitle(), "Change the name of an existing remote", "Provide the new name of the selected remote.", this.model.getContext(), remoteNames);
        if (!dialog.openConfirm()) {
            return;
        }
        String newName = dialog.getNewName();
        Operation task = new RenameRemoteOperation(this, repo, oldName, newName);
        // The rename runs as a background task under the rename title prefix.
        this.model.getRegistrar().submit(task, new PrefixFilter(Titles.renameTitle()));
    }

    @Override
    protected boolean isEnabled(ViewModel viewModel) {
        return canRename((ChangesViewModel) viewModel);
    }

    @Override
    protected void perform(Object object) {
        renameRemote((ChangesViewModel) object);
    }

}
