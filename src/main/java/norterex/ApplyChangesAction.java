package norterex;

/**
 * Action object that delegates to the branch renaming functionality.
 */
final class ApplyChangesAction extends NodeAction {

    /**
     * Despite its name, this field holds the action runner that provides the executor and the UI
     * context for the rename.
     */
    private final ActionContext repository;

    /**
     * Creates a new <code>ApplyChangesAction</code> for the given model.
     *
     * @param  model  the model to work upon
     * @param  runner  the view to operate for
     */
    public ApplyChangesAction(RevisionListModel model, ActionContext runner) {
        super(model);
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (runner == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        repository = runner;

        // Registration is the last step, so the runner field is set before the model can call
        // back.
        model.register(this);
    }

    /**
     * Determines whether the branch of the given model can be renamed.
     *
     * @param  model  the model to obtain the branch from
     *
     * @return  <code>true</code> if the action is possible, <code>false</code> if not
     */
    protected boolean canApply(RevisionListModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // Enablement is decided entirely by the rename helper, based on the item of the current
        // view mode.
        return RenameBranchAction.isRenameable(model.getViewMode().getItem());
    }

    /**
     * Renames the branch for the given model.
     *
     * @param  model  the model to obtain the branch from
     */
    protected void applyChanges(RevisionListModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // The whole view mode is passed on, not just its item, so the helper sees the same state
        // that the enablement check used.
        RenameBranchAction.renameBranch(model.getViewMode(), repository.getExecutor(), repository.getContext());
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
        return canApply((RevisionListModel)model);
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
        // Relies on this action being registered only with revision list models.
        applyChanges((RevisionListModel)model);
    }

}
