package norterex;

import java.util.List;

/**
 * Action object that allows to reverse-merge the selected commit.
 */
final class ReverseMergeAction extends NodeAction {

    private final ActionContext repository;

    /**
     * Creates a new <code>ReverseMergeAction</code> instance.
     *
     * @param  model  the model to create the action for
     * @param  runner  the view to operate for
     */
    public ReverseMergeAction(RevisionListModel model, ActionContext runner) {
        // This constructor does not check its arguments for null, unlike the other actions; a null
        // model fails in register below.
        super(model);

        repository = runner;

        model.register(this);
    }

    /**
     * Determines whether reverse-merging is possible for the given model.
     *
     * @param  model  the model to operate upon
     *
     * @return  <code>true</code> if the action is possible, <code>false</code> if not
     */
    protected boolean canReverse(RevisionListModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // Any selected node enables the action, including nodes that carry refs.
        return model.getSelectedNode(false) != null;
    }

    /**
     * Reverse-merge the selected commit.
     *
     * @param  model  the model to operate upon
     */
    protected void reverseMerge(RevisionListModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        ProjectRoot root = (ProjectRoot)model.getContext();
        // The cast assumes that every selected node in this model is a CommitNode.
        CommitNode node = (CommitNode)Guard.requireNonNull(model.getSelectedNode(false));

        // A one-element array, so the parent picker can return a second value alongside the chosen
        // parent.
        boolean[] holder = new boolean[1];
        Integer parent = null;
        List parents = node.getChildIds();

        // With fewer than two entries no parent needs to be chosen, and a plain dialog offers
        // committing or not.
        if (parents.size() < 2) {
            int mask = ConflictChecker.choose("Reverse-Merge", "Do you want to reverse-merge the selected commit?",
              "This will undo the changes introduced with the selected commit.", "Reverse-Merge & Commit",
              "Reverse-Merge", false, repository.getContext());

            // -1 means the dialog was cancelled.
            if (mask == -1) {
                return;
            }

            // A result of 8 is the "Reverse-Merge & Commit" choice and sets the commit flag; any
            // other non-cancel value reverse-merges without committing.
            holder[0] = (mask == 8);
        } else {
            // With two or more entries the user must choose a parent, and the picker also fills
            // the commit flag in the holder.
            parent = ParentPickerDialog.showParentPickerAltWithResult(parents, holder, repository.getContext());
            if (parent == null) {
                return;
            }
        }

        // The parent stays null on the single-parent path.
        ReverseMergeTask task = new ReverseMergeTask(root, node.getCommitId(), parent, holder[0]);
        repository.getExecutor().execute(task, new PrefixFilter("Reverse-Merge"));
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
        return canReverse((RevisionListModel)model);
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
        reverseMerge((RevisionListModel)model);
    }

}
