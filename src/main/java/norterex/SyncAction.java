package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sync action for the changes view. It is enabled when at least one branch is selected, and the
 * actual checks and scheduling are done by SyncPlanner.
 */
public final class SyncAction extends OperationGuard {
    private final RepositoryLookup repositoryProvider;
    final ResultHandler resultHandler;
    final SvnCloneManager errorHandler;

    public SyncAction(ChangesViewModel viewModel, RepositoryLookup repositoryProvider, OperationHost syncOptions, @NotNull ResultHandler resultHandler, @NotNull SvnCloneManager errorHandler) {
        super(viewModel, syncOptions);
        this.repositoryProvider = repositoryProvider;
        this.resultHandler = resultHandler;
        this.errorHandler = errorHandler;
        viewModel.addListener(this);
    }

    protected boolean isEnabled(ChangesViewModel viewModel) {
        if (viewModel == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return viewModel.getSelectedBranches().size() > 0;
    }

    protected void performSync(ChangesViewModel viewModel) {
        if (viewModel == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // This action is passed twice, once as owner and once as the action handler.
        new SyncPlanner(this, viewModel, owner, repositoryProvider, this).run();
    }


    protected boolean hasRemote(ChangesViewModel viewModel) {
        if (viewModel == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            WorkingTreeDirectory node = viewModel.getCommitFilter().getSelectedNode();
            // No selected node means no remote. Otherwise the answer comes from the node's
            // repository info.
            return node == null ? false : node.getGraph(false).getRepositoryInfo().hasRemotes();
        }
    }

    /**
     * Returns the first remote whose branch list contains the branch. Returns null when none does
     * or the list is empty.
     */
    @Nullable
    static RemoteUrlEntry findRemoteFor(NodeCacheView branch, List<RemoteUrlEntry> remotes) {
        for (RemoteUrlEntry remote : remotes) {
            if (remote.getBranches().contains(branch)) {
                return remote;
            }
        }
        return null;
    }

    /**
     * The base class's hooks, handed on to the typed methods above.
     */
    @Override
    protected boolean isApplicable(ChangesViewModel model) {
        return isEnabled(model);
    }

    @Override
    protected boolean isEnabledFor(ChangesViewModel model) {
        return hasRemote(model);
    }

    @Override
    protected void performAction(ChangesViewModel model) {
        performSync(model);
    }
}
