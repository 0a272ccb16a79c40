package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Offers a reset when exactly one repository is selected: the page picks the commit to which the
 * current HEAD is reset, the reset dialog how the Index and the working tree are handled, and the
 * reset then runs as a background task.
 */
public final class ResetListener extends OperationGuard<ChangesViewModel> {
    private final MergeSourceFactory sourceFactory;
    private final TaskRunner runner;
    private final WindowStateSource dialogs;
    /** The mode made default in the reset dialog, kept for the next reset of this window. */
    private final ResetModeState modeState = new ResetSettings();

    public ResetListener(ChangesViewModel changes, MergeSourceFactory sourceFactory, TaskRunner runner, ActionContext context,
                         WindowStateSource dialogs) {
        super(changes, context);
        this.sourceFactory = sourceFactory;
        this.runner = runner;
        this.dialogs = dialogs;
        changes.register(this);
    }

    protected boolean isApplicable(@NotNull ChangesViewModel changes) {
        // reset reads the same selection and requires it to be non-null, so it is only run while
        // this holds.
        return changes.getSingleSelectedBranch() != null;
    }

    protected void reset(@NotNull ChangesViewModel changes) {
        GitRepositorySnapshot repository = Guard.requireNonNull(changes.getSingleSelectedBranch());
        // Dialogs open on the model's context, not on the action context given to the constructor.
        Context ctx = this.model.getContext();
        if (!checkHeadValid(repository, ResetStrings.getTitle(), ctx)) {
            return;
        }
        // The page lists revisions from a source created for this repository.
        ResetSelectionPage page = new ResetSelectionPage(repository.getRef(), this.runner,
                this.sourceFactory.create(repository).getSource(), this.dialogs, ctx);
        // The page closes confirmed only after a commit was chosen.
        if (!page.openConfirm() || page.getCommit() == null) {
            return;
        }
        ResetModeDialog dialog = new ResetModeDialog(this.modeState, ctx);
        if (!dialog.confirm()) {
            return;
        }
        // The commit comes from the page and the mode from the dialog; force is false.
        ResetToCommitTask task = new ResetToCommitTask(false, repository, page.getCommit(), dialog.getMode());
        this.runner.execute(task, new PrefixFilter(ResetStrings.getTitle()));
    }

    @Override
    protected boolean isEnabled() {
        return super.isEnabled() && this.isApplicable(this.model);
    }

    @Override
    protected void execute() {
        this.reset(this.model);
    }
}
