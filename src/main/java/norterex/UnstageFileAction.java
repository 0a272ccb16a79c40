package norterex;

import java.util.Collections;

/**
 * Action object that selects the ref of the current branch or tag in the commit graph.
 */
final class UnstageFileAction extends NodeAction {

    /**
     * Commit graph loader in which the refs are selected.
     */
    private final CommitGraphLoader operation;

    /**
     * Creates a new <code>UnstageFileAction</code> for the given model.
     *
     * @param  view  the view to select the refs in
     * @param  model  the model to inspect for the node to act upon
     */
    public UnstageFileAction(CommitGraphLoader view, RevisionListModel model) {
        super(model);
        if (view == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (model == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        operation = view;

        model.register(this);
    }

    /**
     * Determines whether the action is possible for the given model.
     *
     * @param  model  the model to check
     *
     * @return  <code>true</code> if the action is possible, <code>false</code> if not
     */
    protected boolean hasChanges(RevisionListModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        RefreshResult r = model.getViewMode();

        // True when exactly one of isSingle and isSingleTag holds; when both hold or neither does,
        // the action is disabled.
        return r.isSingle() != r.isSingleTag();
    }

    /**
     * Selects the ref of the branch or tag shown for the given model.
     *
     * @param  model  the model to get the branch or tag from
     */
    protected void unstageSelection(RevisionListModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        RefreshResult r = model.getViewMode();
        BranchItem item = r.getItem();

        // The item is preferred and the tag is the fallback; when both are absent the action does
        // nothing.
        if (item == null) {
            item = r.getTag();
        }

        if (item == null) {
            return;
        }

        Anchor node = NodeFactory.toSelectable(item);
        // Selects by the ref's name and passes the single node built from the item.
        operation.selectRefs(item.getRef().getName(), Collections.singleton(node), true);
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
        return hasChanges((RevisionListModel)model);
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
        unstageSelection((RevisionListModel)model);
    }

}
