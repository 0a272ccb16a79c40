package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Switches the working tree to the branch selected in the changes view, after asking whether to
 * throw away local changes and, for a branch that tracks another one, whether to fast-forward it.
 */
final class SwitchBranchAction extends OperationGuard<ChangesViewModel> {
    @NotNull
    private final BooleanStore settings;

    public SwitchBranchAction(@NotNull ChangesViewModel model, @NotNull BooleanStore settings, @NotNull ActionContext context) {
        super(model, context);
        if (settings == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.settings = settings;
        model.addAction(this);
    }

    /**
     * Enabled for a single selected branch that is not the current one.
     */
    @Override
    protected boolean isEnabled() {
        RefreshResult state = model.getBranchState();
        BranchItem item = state.getItem();
        // The item is null when nothing is selected; a tag or branch already checked out cannot be
        // switched to.
        return super.isEnabled() && state.isSingle() && item != null && !item.isCurrent();
    }

    @Override
    protected void execute() {
        runSwitch(model.getBranchState(), actionContext, settings);
    }

    /**
     * Asks how to switch to the single selected branch and runs the switch; a cancelled page
     * switches nothing.
     */
    public static void runSwitch(@NotNull RefreshResult state, @NotNull ActionContext context, @NotNull BooleanStore settings) {
        // Assumes a single selected branch, which isEnabled ensures before execute calls it.
        BranchItem item = state.requireItem();
        NodeCacheView branch = item.getBranchRef();
        ProjectContext repository = state.requireRepo();
        // Fast-forwarding is offered only for a branch that tracks another one.
        boolean canFastForward = !branch.isTag() && item.getUpstream() != null;
        // Tags and branches without an upstream get a page without the fast-forward choice.
        SwitchBranchPage page = new SwitchBranchPage(branch.getShortName(), canFastForward, settings, context.getDialogContext());
        // Nothing is switched when the page is cancelled.
        if (!page.openConfirm()) {
            return;
        }
        // A remote branch such as "origin/feature" is checked out as the local branch "feature",
        // created to track it when there is none yet.
        NodeCacheView local = branch.isRemote() ? NodeCacheView.localBranch(branch.getPath()) : null;
        // When the local branch already exists, it is checked out as it is, and local becomes null
        // so none is created; without a validator, creation is attempted.
        if (local != null && state.getValidator() != null && state.getValidator().exists(local.getName())) {
            branch = local;
            local = null;
        }
        SwitchBranchCommand command = new SwitchBranchCommand(repository, branch, local, page.isFastForward(),
                page.isDiscardLocalChanges(), false, false, null);
        context.getRunner().run(command, new PrefixFilter("Switch Branch"));
    }
}
