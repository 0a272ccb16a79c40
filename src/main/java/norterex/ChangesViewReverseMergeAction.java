package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Offers reverse merge when exactly one branch is selected, and runs it as a background task after
 * the panel is confirmed.
 */
public final class ChangesViewReverseMergeAction extends OperationGuard {
    private final MergeSourceFactory sourceFactory;
    private final TaskRunner context;
    private final BooleanStore settings;
    private final WindowStateSource dialogs;

    /**
     * The action registers with the model only after every field is set, so a notification during
     * registration finds them set.
     */
    public ChangesViewReverseMergeAction(ChangesViewModel changes, MergeSourceFactory sourceFactory, TaskRunner context, MergeOptions options, WindowStateSource dialogs, BooleanStore settings) {
        super(changes, options);
        this.sourceFactory = sourceFactory;
        this.dialogs = dialogs;
        this.context = context;
        this.settings = settings;
        changes.register(this);
    }

    /**
     * Applies only while the model reports a single selected branch.
     */
    protected boolean isApplicable(@NotNull ChangesViewModel changes) {
        return changes.getSingleSelectedBranch() != null;
    }

    protected void reverseMerge(@NotNull ChangesViewModel changes) {
        // isApplicable has already checked for a single selected branch, so null here breaks that
        // rule.
        GitRepositorySnapshot repository = Guard.requireNonNull(changes.getSingleSelectedBranch());
        Context ctx = this.model.getContext();
        // Stops when the head is not valid; nothing opens then.
        if (checkHeadValid(repository, Messages.reverseMerge(), this.model.getContext())) {
            // The panel starts from the branch's ref and the merge source that the factory creates
            // for this repository.
            ReverseMergePanel panel = new ReverseMergePanel(repository.getRef(), this.context, this.dialogs, this.sourceFactory.create(repository).getSource(), this.settings, ctx);
            // When the panel is cancelled, no task runs.
            if (panel.openConfirm()) {
                CommitId commitId = panel.getCommit();
                // May be null; it is passed to the task unchanged.
                Integer parentIndex = panel.getParentIndex();
                ReverseMergeTask task = new ReverseMergeTask(repository, commitId, parentIndex, panel.isReverse());
                // The filter limits output to messages with the Reverse-Merge prefix.
                this.model.getRunner().run(task, new PrefixFilter("Reverse-Merge"));
            }
        }
    }

    @Override
    protected void performAction(ChangesViewModel changes) {
        // This is the only entry point; it does the whole reverse merge.
        this.reverseMerge(changes);
    }
}
