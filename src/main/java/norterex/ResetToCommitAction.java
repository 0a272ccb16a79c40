package norterex;

/**
 * Action object that allows to reset the current branch to the selected commit.
 */
final class ResetToCommitAction extends NodeAction {

    /**
     * Supplies the per-root reset settings, which hold the mode the dialog starts with and any
     * mode saved as default.
     */
    private final RootSettingsLookup commitLookup;
    private final ActionContext repository;

    /**
     * Creates a new <code>ResetToCommitAction</code> for the given model.
     *
     * @param  model  the model to work upon
     * @param  lookup  the lookup for the settings used by the reset dialog
     * @param  runner  the view to operate for
     */
    public ResetToCommitAction(RevisionListModel model, RootSettingsLookup lookup, ActionContext runner) {
        super(checkArguments(model, lookup, runner));

        commitLookup = lookup;
        repository = runner;

        model.register(this);
    }

    private static RevisionListModel checkArguments(RevisionListModel model, RootSettingsLookup lookup, ActionContext runner) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (lookup == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (runner == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        return model;
    }

    /**
     * Resets the current branch to the commit contained in the given model.
     *
     * @param  model  the model to get the commit ID from
     */
    protected void performReset(RevisionListModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // The enablement check requires a selected node, so a missing commit here means the
        // selection changed after enablement.
        LogEntry commitData = Guard.requireNonNull(model.getSelectedCommit());
        ProjectContext context = model.getContext();
        Context uiContext = repository.getContext();
        ResetModeState state = commitLookup.getRootSettings(context).getResetSettings();
        // The dialog reads the stored mode for its starting selection and writes the chosen mode
        // back only if the user makes it the default.
        ResetModeDialog dialog = new ResetModeDialog(state, uiContext);

        // Cancelling the dialog starts no task, and getMode is never called.
        if (!dialog.confirm()) {
            return;
        }

        // getMode is called only after a confirmed dialog, when canProceed has set the selected
        // mode.
        ResetToCommitTask task = new ResetToCommitTask(false, context, commitData.getId(), dialog.getMode());
        repository.getExecutor().execute(task, new PrefixFilter("Reset"));
    }

    /**
     * Determines whether the action should be enabled for the given model.
     *
     * @param  model  the model to operate upon
     *
     * @return  <code>true</code> if resetting is allowed, <code>false</code> if not
     */
    protected boolean canReset(RevisionListModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        CommitNode node = model.getSelectedNode(false);

        // Same rule as rebasing: a node must be selected and must carry no ref.
        return node != null && !node.hasRef();
    }

    /**
     * Checks whether the given model meets the preconditions for running the action.
     *
     * @param  model  the model to call back to
     *
     * @return  <code>true</code> if the model is acceptable, <code>false</code> if not
     */
    @Override
    protected boolean accepts(EnabledToggleSetting model) {
        return canReset((RevisionListModel)model);
    }

    /**
     * Runs the action for the given model.
     *
     * <p>This is a convenience method which casts the generic model to a revision list model.</p>
     *
     * @param  model  the model to call back to
     */
    @Override
    protected void execute(Object model) {
        performReset((RevisionListModel)model);
    }

}
