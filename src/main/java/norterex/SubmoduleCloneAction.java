package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Clones a repository as submodule into the directory selected in the changes view: the clone
 * wizard asks for the URL and the folder, and the job it builds runs in the background. The
 * window's contexts offer the workspace options (recent locations) that the wizard's path chooser
 * lists.
 */
public final class SubmoduleCloneAction extends OperationGuard {

    private final ContextProvider contexts;
    private final CloneResultHandler cloneHandler;
    private final SvnCloneManager cloneManager;

    public SubmoduleCloneAction(@NotNull ChangesViewModel changes, @NotNull ActionScope scope,
                                @NotNull ContextProvider contexts,
                                @NotNull CloneResultHandler cloneHandler,
                                @NotNull SvnCloneManager cloneManager) {
        super(changes, scope);
        this.contexts = contexts;
        this.cloneHandler = cloneHandler;
        this.cloneManager = cloneManager;
        changes.register(this);
    }

    /**
     * Enabled on a selected node of a valid repository.
     */
    @Override
    protected boolean isEnabled() {
        WorkingTreeDirectory selectedNode = model.getCommitFilter().getSelectedNode();
        // The WorkspaceProvider check guards the cast in execute.
        return selectedNode != null && selectedNode.getRepositoryState().getStatus() == RepositoryStatus.VALID
                && contexts instanceof WorkspaceProvider;
    }

    @Override
    protected void execute() {
        // execute can run after the selection changed, so the node is checked again and a missing
        // node fails right away.
        WorkingTreeDirectory selectedNode = Guard.requireNonNull(model.getCommitFilter().getSelectedNode());
        RepositoryRef location = selectedNode.getRepositoryRef(true);
        GitRepositorySnapshot repo = location.getRepository();
        RemoteInfo primary = repo.getRemoteInfo().getPrimary();
        // The primary remote's URL is offered first; without one the wizard starts empty.
        RepoUrl remote = primary != null ? primary.getUrl() : null;

        StashCreateDialog dialog = new StashCreateDialog(location, !repo.isGitRepository(), cloneHandler, cloneManager,
                                                         (WorkspaceProvider) contexts, remote, actionContext.getContext());
        if (!dialog.openConfirm()) {
            return;
        }
        // The job is built when the wizard finishes, so it is read only after it returned true.
        actionContext.getRunner().schedule(dialog.getJob(), new PrefixFilter(CreateTexts.createStashName()));
    }
}
