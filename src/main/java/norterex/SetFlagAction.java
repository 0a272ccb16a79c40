package norterex;

/**
 * Action object for setting the stale flag.
 */
final class SetFlagAction extends NodeAction {

    /**
     * Setting the stale flag is the whole effect of this action; it does not touch the model.
     */
    private final ViewStateListener flag;

    /**
     * Creates a new <code>SetFlagAction</code> for the given model.
     *
     * @param  model  the model to update
     * @param  listener  the stale flag to set
     */
    SetFlagAction(RevisionListModel model, ViewStateListener listener) {
        super(model);
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        flag = listener;

        // Registration comes after the listener is stored, so a callback from the model never
        // finds the field unset.
        model.register(this);
    }

    /**
     * Determines whether setting the stale flag is possible for the given model.
     *
     * @param  model  the model to check
     *
     * @return  always <code>true</code>
     */
    protected boolean canRun(RevisionListModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The action is always enabled once a model is present.
        return true;
    }

    /**
     * Sets the stale flag.
     *
     * @param  model  the model to update
     */
    protected void run(RevisionListModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // The flag is only ever set to true here; clearing it is left to other code.
        flag.setStale(true);
    }

    /**
     * Checks whether the given model meets the preconditions for running the action.
     *
     * @param  model  the model to check
     *
     * @return  <code>true</code> if the model is acceptable, <code>false</code> if not
     */
    @Override
    protected boolean accepts(EnabledToggleSetting model) {
        return canRun((RevisionListModel)model);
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
        // The model is checked for null but not otherwise used.
        run((RevisionListModel)model);
    }

}
