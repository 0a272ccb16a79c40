package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a stash from the selected commit node, or adds a submodule directly when the node allows
 * it.
 */
public final class StashCreateAction extends OperationGuard {

    private final WorkspaceProvider workspaces;
    private final SvnCloneManager cloneManager;
    private final CloneResultHandler cloneHandler;

    public StashCreateAction(@NotNull ChangesViewModel changes, @NotNull OperationRunner runner,
                             @NotNull WorkspaceProvider workspaces,
                             @NotNull CloneResultHandler cloneHandler,
                             @NotNull SvnCloneManager cloneManager) {
        super(changes, runner);
        this.workspaces = workspaces;
        this.cloneManager = cloneManager;
        this.cloneHandler = cloneHandler;
        changes.register(this);
    }

    protected boolean isEnabledFor(@NotNull ChangesViewModel changes) {
        WorkingTreeDirectory selectedNode = changes.getCommitFilter().getSelectedNode();
        if (selectedNode == null) {
            return false;
        }
        else {
            // Enabled when a node is selected and its repository is valid or the node is
            // uncommitted.
            return selectedNode.getRepositoryState().getStatus() == RepositoryStatus.VALID
                    || selectedNode.getChange() == LocalChangeKind.UNCOMMITTED;
        }
    }

    protected void createStash(@NotNull ChangesViewModel changes) {
        WorkingTreeDirectory selectedNode = Guard.requireNonNull(changes.getCommitFilter().getSelectedNode());

        // True only when the repository info is ready and the node is uncommitted.
        boolean add = selectedNode.getRepositoryRef(false).getRepositoryInfo().isReady()
                && selectedNode.getChange() == LocalChangeKind.UNCOMMITTED;
        RepositoryRef location;

        // When this holds, a submodule-add task is scheduled instead of opening the dialog, and
        // the method returns; a repository's root is no nested repository, it gets the dialog.
        if (add && selectedNode.getChange() == LocalChangeKind.UNCOMMITTED && !selectedNode.isHead()) {
            location = selectedNode.getRepositoryRef(true);
            PrefixFilter refresher = new PrefixFilter(CreateTexts.addSubmoduleName());
            operationRunner.getRunner().schedule(new SubmoduleAddTask(location, operationRunner.getContext()), refresher);
            return;
        }
        else if (add && LocalChangeKind.isStaged(selectedNode.getChange())) {
            location = selectedNode.getRepositoryRef(false);
        }
        else {
            location = selectedNode.getRepositoryRef(true);
        }

        GitRepositorySnapshot repo = location.getRepository();
        RemoteInfo primary = repo.getRemoteInfo().getPrimary();
        // Null when the repository has no primary remote; the dialog receives it as its default
        // path.
        RepoUrl remote = primary != null ? primary.getUrl() : null;

        // The overwrite flag is true exactly when the location is not a Git repository.
        StashCreateDialog dialog = new StashCreateDialog(location, !repo.isGitRepository(), this.cloneHandler, this.cloneManager,
                                                         this.workspaces, remote, operationRunner.getContext());
        if (!dialog.openConfirm()) {
            return;
        }

        PrefixFilter refresher = new PrefixFilter(CreateTexts.createStashName());
        // The job is built in the dialog's beforeFinish, so it is read only after the dialog
        // returns true.
        operationRunner.getRunner().schedule(dialog.getJob(), refresher);
    }


    @Override
    protected boolean isApplicable(ChangesViewModel model) {
        return isEnabledFor(model);
    }

    @Override
    protected void performAction(ChangesViewModel model) {
        createStash(model);
    }
}
