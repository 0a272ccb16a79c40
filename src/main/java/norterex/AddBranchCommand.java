package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a local branch at HEAD and, when asked, checks it out.
 */
final class AddBranchCommand extends ProjectOperation {
    @NotNull
    private final NodeCacheView branch;
    private final boolean overwrite;
    private final boolean switchToBranch;

    AddBranchCommand(@NotNull ProjectContext repo, @NotNull NodeCacheView branch, boolean overwrite, boolean switchToBranch) {
        super(repo);
        this.branch = branch;
        this.overwrite = overwrite;
        this.switchToBranch = switchToBranch;
    }

    @Override
    protected InitListener execute(@NotNull ProjectLocation graph, @NotNull LogRequest request, @NotNull Target target,
                                   @NotNull OperationRefresher context, @NotNull ProgressReporter progress,
                                   @NotNull Cancellable cancellable) throws OperationException {
        CommitIdComparator.debug("Add branch " + branch + " (overwrite=" + overwrite + ";switch=" + switchToBranch + ")");
        // If creating the branch throws, neither the checkout nor the refresh runs.
        request.getLocalBranch().setBranch(branch, null, overwrite, progress);
        if (switchToBranch) {
            // The checkout runs only after the branch exists at HEAD.
            CheckoutOperation.runCheckout(branch, false, false, null, false, graph, request, target, context, progress,
                                          cancellable);
        }
        // The refresh runs last, after the branch was created and, when asked, checked out.
        context.refresh(graph, Depth.EMPTY, false);
        return null;
    }
}
