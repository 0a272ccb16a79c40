package norterex;

import org.jetbrains.annotations.NotNull;

public final class RebaseOpener extends OperationGuard<ChangesViewModel> {
    @NotNull
    final GitService gitService;
    @NotNull
    final WindowStateSource settings;
    final boolean lenient;

    /**
     * This returns false only when the project is not rebasing. When it returns true the rebasing
     * state has been handled, even if no step was queued.
     */
    public static boolean tryOpenRebase(@NotNull final ProjectRoot project, @NotNull final OperationContext operationContext) {
        if (project.getType() != GitOperationState.REBASING) {
            return false;
        }
        // A project that has not been refreshed is passed as true, the negated refresh flag.
        final RebaseInProgressPage selector = new RebaseInProgressPage(!project.isRefreshed(), operationContext.getContext());
        if (!selector.openConfirm()) {
            return true;
        }
        final RebaseStep step = selector.createOperation(project);
        operationContext.getQueue().add(step, new PrefixFilter(Titles.mainTitle()));
        return true;
    }

    public RebaseOpener(final boolean lenient, @NotNull final ChangesViewModel changesViewModel, @NotNull final GitService gitService,
                        @NotNull final WindowStateSource settings, final OperationContext operationContext) {
        super(changesViewModel, operationContext);
        this.lenient = lenient;
        this.gitService = gitService;
        this.settings = settings;
        changesViewModel.register(this);
    }

    @Override
    protected boolean isApplicable(@NotNull final ChangesViewModel changesViewModel) {
        return changesViewModel.getSingleSelectedBranch() != null;
    }

    @Override
    protected void performAction(@NotNull final ChangesViewModel changesViewModel) {
        // isApplicable guarantees that a single branch is selected, so notNull should not fail here.
        final GitRepositorySnapshot repo = (GitRepositorySnapshot) Guard.notNull(changesViewModel.getSingleSelectedBranch());
        // A rebase that stopped is continued, skipped or aborted instead of starting another one.
        if (tryOpenRebase(repo.getProjectRoot(), (OperationContext) this.context)) {
            return;
        }
        if (!checkHeadValid(repo, Titles.mainTitle(), this.model.getContext())) {
            return;
        }
        // If the preflight reports conflicts, the rebase is not started.
        if (ConflictPreflight.checkConflicts(repo, Titles.mainTitle(), true, this.model)) {
            return;
        }
        this.startRebase(repo);
    }

    private void startRebase(final GitRepositorySnapshot repository) {
        final OperationQueue queue = this.model.getQueue();
        queue.add(new RebaseOperation(this, this.getModel().getRequestContext(), repository, queue));
    }
}
