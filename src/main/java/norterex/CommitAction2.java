package norterex;

import java.util.EnumSet;

import org.jetbrains.annotations.NotNull;

/**
 * The Commit action of the changes view: asks for the message and commits the staged changes of
 * the selected repository in the background.
 */
final class CommitAction2 extends OperationGuard<ChangesViewModel> {
    /** Where the commits to push after the commit and the forced-push permission come from. */
    @NotNull
    final PushContext pushContext;
    /** Runs the commit in the background. */
    @NotNull
    final TaskRunner runner;
    /** Compares the files that the commit offers. */
    final CompareDispatcher compareDispatcher;

    CommitAction2(@NotNull ChangesViewModel model, @NotNull PushContext pushContext, @NotNull TaskRunner runner,
                  CompareDispatcher compareDispatcher, @NotNull ActionContext context) {
        super(model, context);
        if (pushContext == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (runner == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.pushContext = pushContext;
        this.runner = runner;
        this.compareDispatcher = compareDispatcher;
        model.register(this);
    }

    /**
     * A commit goes to one repository: the single valid one selected.
     */
    @Override
    protected boolean isApplicable(@NotNull ChangesViewModel model) {
        return model.getRepository() != null;
    }

    @Override
    protected void performAction(@NotNull ChangesViewModel model) {
        Repository2 repository = model.getRepository();
        if (repository == null) {
            return;
        }
        commit(repository, model.getFrame(), runner);
    }

    /**
     * Asks for the message over the context and commits the staged changes of the repository on
     * the runner; nothing is committed when the dialog is cancelled.
     */
    static void commit(@NotNull ProjectContext repository, @NotNull Context context, @NotNull TaskRunner runner) {
        EditCommitMessageDialog dialog = new EditCommitMessageDialog("", context);
        if (!dialog.openConfirm()) {
            return;
        }
        runner.schedule(new SimpleCommitOperation(repository, new CommitMessageProvider(dialog.getMessage()), false,
                                                  false, false, false, null),
                        new PrefixFilter("Commit"));
    }

    /**
     * Which scanned files the commit offers: those with staged additions, modifications or
     * removals, and those modified, missing or untracked in the working tree.
     */
    @NotNull
    static ModifiedFileFilter createStateFilter() {
        return new PathPairFilter(EnumSet.of(IndexStatus.ADDED, IndexStatus.MODIFIED, IndexStatus.REMOVED),
                                  EnumSet.of(WorkingTreeState.MODIFIED, WorkingTreeState.MISSING, WorkingTreeState.UNTRACKED),
                                  false);
    }
}
