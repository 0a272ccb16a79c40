package norterex;

import java.util.List;
import java.util.Set;

/**
 * Runs with the result of the branch listing and decides what the user sees next.
 */
class FetchBranchesCallback implements Callback {

    final Set branches;
    final FetchRemoteOperation operation;

    FetchBranchesCallback(FetchRemoteOperation operation, Set branches) {
        this.operation = operation;
        this.branches = branches;
    }

    @Override
    public void run(Context context) {
        if (context == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        // An empty set also follows a failed listing or a missing refspec, not only the case where
        // everything is already fetched.
        if (this.branches.isEmpty()) {
            ConflictChecker.showErrorDefault(
                    Titles.fetchTitle(),
                    "There are no more remote branches to fetch.",
                    "All branches which are present in the remote repository are already locally present as well.",
                    false, context
            );
            return;
        }
        FetchBranchesDialog dialog = new FetchBranchesDialog(this.branches, this.operation.action.windowState, context);
        boolean ok = dialog.openConfirm();
        // Cancelling the dialog submits nothing.
        if (!ok) {
            return;
        }
        List selectedBranches = dialog.getSelectedBranches();
        Operation task = new FetchBranchesTask(selectedBranches, this.operation.repository, this.operation.branch);
        // The follow-up fetch is a separate task, filtered under the "Fetch More" prefix.
        this.operation.action.model.getRegistrar().submit(task, new PrefixFilter("Fetch More"));
    }

}
