package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the selected nested repository, which the parent repository does not know yet, as a
 * submodule of its parent, after the user confirmed it.
 */
public final class AddSubmoduleAction extends OperationGuard<ChangesViewModel> {
    private static final String TITLE = "Add Submodule";

    public AddSubmoduleAction(@NotNull ChangesViewModel model, @NotNull ActionScope scope) {
        super(model, scope);
        model.addAction(this);
    }

    @Override
    protected boolean isEnabled() {
        WorkingTreeDirectory node = model.getCommitFilter().getSelectedNode();
        return super.isEnabled() && node != null && node.getChange() == LocalChangeKind.UNREGISTERED;
    }

    @Override
    protected void execute() {
        WorkingTreeDirectory node = model.getCommitFilter().getSelectedNode();
        // The selection is read again, so only a still unregistered node is added; without an
        // environment there is nobody to ask.
        if (node == null || node.getChange() != LocalChangeKind.UNREGISTERED || environment == null) {
            return;
        }
        confirmAdd(environment, node);
    }

    /**
     * Asks whether the nested repository of the node is to be added as a submodule and, if so,
     * schedules the task that adds it to the repository above it.
     */
    public static void confirmAdd(@NotNull ActionEnvironment environment, @NotNull WorkingTreeDirectory node) {
        // The reference with true goes to the task; the one with false only gives the directory
        // shown in the question.
        RepositoryRef location = node.getRepositoryRef(true);
        String directory = node.getRepositoryRef(false).getRepository().getRootDirectory().getAbsolutePath();
        if (!ConflictChecker.confirm(TITLE, "Add the repository '" + directory + "' as a submodule?",
                "The repository is nested in another repository but is not registered as its submodule.",
                TITLE, false, environment.getContext())) {
            return;
        }
        // Only an OperationRunner can schedule the task; any other environment asks and then does
        // nothing.
        if (environment instanceof OperationRunner) {
            OperationRunner runner = (OperationRunner) environment;
            runner.getRunner().schedule(new SubmoduleAddTask(location, runner.getContext()),
                    new PrefixFilter(CreateTexts.addSubmoduleName()));
        }
    }
}
