package norterex;

import org.jetbrains.annotations.NotNull;

class RebaseOperation extends OperationBase {
    final GitRepositorySnapshot repository;
    final OperationQueue queue;
    final RebaseOpener owner;

    RebaseOperation(final RebaseOpener owner, final RequestContext requestContext, final GitRepositorySnapshot repository, final OperationQueue queue) {
        super(requestContext);
        this.owner = owner;
        this.repository = repository;
        this.queue = queue;
    }

    @Override
    protected InitListener createOperation(@NotNull final ProgressReporter progressReporter, @NotNull final Cancellable cancellable, @NotNull final Context context) {
        // The session is released in finally on every path, including the early return for the
        // merging state.
        final LogRequest request = this.owner.gitService.getSessions().acquire(this.repository);
        try {
            // A repository that is mid-merge gets an error message instead of the rebase planner.
            if (request.getGitContext().isMerging()) {
                return new MergingStateError(this);
            }
        }
        finally {
            request.release();
        }
        return new RebaseRunner(this);
    }
}
