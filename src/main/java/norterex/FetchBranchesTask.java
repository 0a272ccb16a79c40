package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Fetches the chosen distant branches into remote-tracking refs under the selected remote's name.
 */
class FetchBranchesTask implements Operation {

    private final List branches;
    private final GitRepositorySnapshot repository;
    private final SelectedBranch branch;

    public FetchBranchesTask(List smNames, GitRepositorySnapshot repository, SelectedBranch branch) {
        if (smNames == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (repository == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (branch == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        this.branches = smNames;
        this.repository = repository;
        this.branch = branch;
    }

    @Override
    public Set getRemoteName() {
        // The repository directory is the only resource this task uses.
        Set set = Collections.singleton(this.repository.getDirectory());
        if (set == null) throw new IllegalStateException("@NotNull method must not return null");
        return set;
    }

    public Callback fetchBranches(SessionProvider opener, Target target,
            OperationRefresher context, ProgressReporter progress, Cancellable cancellable) {
        if (opener == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (target == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (context == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        if (progress == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        if (cancellable == null) throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        LogRequest opened = opener.openSession(this.repository);
        try {
            List refSpecs = new ArrayList();
            for (Iterator iterator = this.branches.iterator(); iterator.hasNext();) {
                NodeCacheView ref = (NodeCacheView) iterator.next();
                // Each ref maps its full distant name to the same path under this remote, e.g. a
                // branch "feature/x" goes to the tracking ref for remote name plus "feature/x".
                refSpecs.add(
                        RefSpec.create(
                                ref.getFullName(),
                                NodeCacheView.of(this.branch.getName(), ref.getPath()).getFullName(),
                                false
                        )
                );
            }
            // All selected branches go in one fetch call, so they succeed or fail together.
            opened.getFetcher().fetch(this.branch, refSpecs, false, target.getOptions(), progress);
        } finally {
            opened.close();
        }
        // The refresh runs only after the session is closed. An exception from fetch skips it.
        context.refresh(this.repository.getRef(), RefreshType.ALL, false);
        return null;
    }

    public Callback execute(Object opener, Target target,
            OperationRefresher context, ProgressReporter progress, Cancellable cancellable) {
        return fetchBranches((SessionProvider) opener, target, context, progress, cancellable);
    }

}
