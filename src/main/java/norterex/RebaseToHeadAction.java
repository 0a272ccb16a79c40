package norterex;

/**
 * Action object that allows to rebase commits to HEAD.
 */
final class RebaseToHeadAction extends NodeAction {

    /**
     * The runner supplies both the UI context for the confirmation dialog and the executor that
     * runs the rebase task.
     */
    private final ActionContext runner;
    /**
     * Queried afresh each time a message or title is built, so the text follows the branch that is
     * current at that moment.
     */
    private final RootsManager roots;

    /**
     * Creates a new <code>RebaseToHeadAction</code> for the given model.
     *
     * @param  model  the model to work upon
     * @param  actionRunner  the view to operate for
     * @param  rootsManager  the manager to obtain the current branch from
     */
    public RebaseToHeadAction(RevisionListModel model, ActionContext actionRunner, RootsManager rootsManager) {
        // The arguments are checked before the superclass constructor runs, so a null argument
        // never produces a half-built action.
        super(checkArguments(model, actionRunner, rootsManager));

        runner = actionRunner;
        roots = rootsManager;

        // Registration happens last, after both fields are assigned, so any callback from the
        // model already sees a fully initialised action.
        model.register(this);
    }

    private static RevisionListModel checkArguments(RevisionListModel model, ActionContext actionRunner, RootsManager rootsManager) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (actionRunner == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (rootsManager == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        return model;
    }

    /**
     * Rebases the changes up to the commit contained in the given model.
     *
     * @param  model  the model to get the commit ID from
     */
    protected void performRebase(RevisionListModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // Fails when nothing is selected; the enablement check requires a selected node, so this
        // should only be reached with a selection.
        LogEntry commitData = Guard.requireNonNull(model.getSelectedCommit());
        ProjectRoot root = (ProjectRoot)model.getContext();
        Settings settings = Settings.get();

        // The check happens before any dialog, so a blocked root never prompts the user.
        if (OperationBlocker.isBlocked(root, settings, true, runner)) {
            return;
        }

        Context uiContext = runner.getContext();

        // Cancelling the confirmation ends the action without starting a task.
        if (!ConflictChecker.confirm("Rebase to HEAD", buildConfirmMessage(),
          buildDetailMessage(), "Rebase to HEAD", false, uiContext)) {
            return;
        }

        RevisionAlias source = new RevisionAlias(commitData.getId());
        // The rebase target is always HEAD; the selected commit is only the source, wrapped as a
        // revision alias of its ID.
        RebaseOntoOperation task = new RebaseOntoOperation(root, NodeCacheView.HEAD, true, source, null);
        runner.getExecutor().execute(task, new PrefixFilter(buildActionName()));
    }

    /**
     * Determines whether the action should be enabled for the given model.
     *
     * @param  model  the model to operate upon
     *
     * @return  <code>true</code> if rebasing is allowed, <code>false</code> if not
     */
    protected boolean canRebase(RevisionListModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        CommitNode node = model.getSelectedNode(false);

        // Enabled only for a selected node that carries no ref; a commit that a branch or tag
        // points at is excluded.
        return node != null && !node.hasRef();
    }

    /**
     * Refreshes the title of the action for the current state of the model.
     */
    @Override
    public void refreshTitle() {
        // The superclass refresh runs first, and its title is then replaced by the branch-specific
        // name with an ellipsis appended.
        super.refreshTitle();
        super.setTitle(DialogStrings.appendEllipsis(buildActionName()));
    }

    /**
     * Builds the confirmation message to display.
     *
     * @return  the message to display
     */
    private String buildConfirmMessage() {
        NodeCacheView ref = roots.getCurrentRef();
        StringBuilder buf = new StringBuilder();

        buf.append("Should commits be rebased to ");

        // With no current ref, for example a detached HEAD, the text names HEAD instead of a
        // branch.
        if (ref != null) {
            buf.append("branch '");
            buf.append(ref.getName());
            buf.append('\'');
        } else {
            buf.append("HEAD");
        }

        buf.append("?");

        return buf.toString();
    }

    /**
     * Builds the detail message to display.
     *
     * @return  the message to display
     */
    private String buildDetailMessage() {
        NodeCacheView ref = roots.getCurrentRef();
        StringBuilder buf = new StringBuilder();

        buf.append("This will apply commits up to the selected one to the ");

        if (ref != null) {
            buf.append("working tree branch '");
            buf.append(ref.getName());
            buf.append("' (HEAD)");
        } else {
            buf.append("HEAD");
        }

        buf.append(", just like a sequence of cherry-pick & commit would do.");

        return buf.toString();
    }

    /**
     * Builds the name of the action.
     *
     * @return  the name to display
     */
    private String buildActionName() {
        NodeCacheView ref = roots.getCurrentRef();
        StringBuilder buf = new StringBuilder();

        buf.append("Rebase to HEAD");

        if (ref != null) {
            String label = ref.getName();

            // The suffix is skipped when the ref is itself named "HEAD", which avoids "Rebase to
            // HEAD (HEAD)"; a branch named main gives "Rebase to HEAD (main)".
            if (!"HEAD".equals(label)) {
                buf.append(" (");
                buf.append(label);
                buf.append(')');
            }
        }

        return buf.toString();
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
        // The cast assumes that only revision list models are registered with this action, as the
        // constructor does.
        return canRebase((RevisionListModel)model);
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
        performRebase((RevisionListModel)model);
    }

}
