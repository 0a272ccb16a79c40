package norterex;

import java.util.Set;

/**
 * Background step of the fetch action: it computes the new branches, then hands them to a
 * callback.
 */
class FetchRemoteOperation implements BackgroundJob {

    final GitRepositorySnapshot repository;
    final RemoteConfig remote;
    final SelectedBranch branch;
    final FetchRemoteAction action;

    FetchRemoteOperation(FetchRemoteAction action, GitRepositorySnapshot repo, RemoteConfig remote, SelectedBranch branch) {
        this.action = action;
        this.repository = repo;
        this.remote = remote;
        this.branch = branch;
    }

    public Callback fetchRemoteBranches(SessionProvider opener, ProgressReporter progress,
            Cancellable cancellable, Context context) throws OperationCancelledException {
        if (opener == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (progress == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (cancellable == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        if (context == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        // The repository passes as the project context; the blocking listing happens here, away
        // from the UI.
        Set branches = action.findNewRemoteBranches(repository, remote, opener, cancellable);
        // The callback receives the set, which may be empty, and decides between an info message
        // and the selection dialog.
        return new FetchBranchesCallback(this, branches);
    }

    public InitListener execute(Object opener, ProgressReporter progress,
            Cancellable cancellable, Context context) throws OperationCancelledException {
        return fetchRemoteBranches((SessionProvider) opener, progress, cancellable, context)::run;
    }

}
