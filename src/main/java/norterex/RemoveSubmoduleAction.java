package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Removes the selected submodule from the control of its parent repository, after the user
 * confirmed it; the files of the submodule stay on disk.
 */
public final class RemoveSubmoduleAction extends OperationGuard<ChangesViewModel> {
    private static final String TITLE = "Remove Submodule";

    public RemoveSubmoduleAction(@NotNull ChangesViewModel model, @NotNull ActionScope scope) {
        super(model, scope);
        model.addAction(this);
    }

    @Override
    protected boolean isEnabled() {
        WorkingTreeDirectory node = model.getCommitFilter().getSelectedNode();
        // Only a nested repository that its parent registers as a submodule enables the action.
        return super.isEnabled() && node != null && isRegisteredSubmodule(node);
    }

    @Override
    protected void execute() {
        WorkingTreeDirectory node = model.getCommitFilter().getSelectedNode();
        // Selection and owner are checked again because they may have changed since isEnabled; a
        // missing owner ends the action.
        if (node == null || !isRegisteredSubmodule(node) || owner == null) {
            return;
        }
        // The message shows the absolute path of the submodule directory.
        String directory = node.getGraph(false).getDirectory().getAbsolutePath();
        if (!ConflictChecker.confirm(TITLE, "Remove the submodule '" + directory + "' from its parent repository?",
                "The files of the submodule are kept on disk.", TITLE, false, owner.getContext())) {
            return;
        }
        // The submodule leaves the index and .gitmodules of the parent repository; its work tree
        // stays.
        owner.getRegistrar().add(new SubmoduleConfigAction.SubmoduleConfigOperation(node.getGraph(true),
                Strings.REMOVE_SUBMODULE), new PrefixFilter(TITLE));
    }

    /**
     * A nested repository that its parent knows as a submodule.
     */
    private static boolean isRegisteredSubmodule(@NotNull WorkingTreeDirectory node) {
        // Only the SUBMODULE state counts; a nested repository in any other state is not removable
        // here.
        return node.getCommit() == FileState.SUBMODULE;
    }
}
