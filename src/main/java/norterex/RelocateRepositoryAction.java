package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Points a repository whose directory has gone missing, for example because it was moved, at its
 * new location: the user picks the directory, and the project takes it in place of the old one.
 */
public final class RelocateRepositoryAction extends OperationGuard<ChangesViewModel> {
    private static final String TITLE = "Relocate Repository";

    public RelocateRepositoryAction(@NotNull RepositoryNavigator files, @NotNull ChangesViewModel model,
                                    @NotNull ActionScope scope) {
        super(model, scope);

        model.addAction(this);
    }

    protected boolean isApplicable(@NotNull ChangesViewModel model) {
        GitRepositorySnapshot repository = model.getRepository();
        // Offered only for a missing repository with a selected project, so performAction can
        // require both to be non-null.
        return repository != null && repository.getStatus() == RepositoryStatus.MISSING && model.getSelectionValue() != null;
    }

    protected void performAction(@NotNull ChangesViewModel model) {
        GitRepositorySnapshot repository = Guard.requireNonNull(model.getRepository());
        GitProject project = Guard.requireNonNull(model.getSelectionValue());
        Context context = actionContext.getDialogContext();
        File oldRoot = repository.getRootDir();

        // The chooser starts at the nearest directory that still exists above the old location.
        File newRoot = DirectoryChooserPage.chooseDirectory(oldRoot,
                "Select the new location of the repository '" + oldRoot.getName() + "'.", context);
        // Null means the chooser was cancelled.
        if (newRoot == null) {
            return;
        }
        // Only existence is checked, so a .git file passes as well as a .git directory.
        if (!new File(newRoot, ".git").exists()) {
            ConflictChecker.showError(TITLE, "The selected directory is not a Git repository.", newRoot.getPath(), false, context);
            return;
        }

        // The old root is removed before the new one is added, so the project's set refers to the
        // repository only at its new location.
        WorkingTreeSet workingTrees = WorkingTreeSet.withoutFile(project.getWorkingTreeSet(), oldRoot);
        project.setWorkingTreeSet(WorkingTreeSet.withFile(workingTrees, newRoot));
        // Refreshes so that the model rereads the project with its new working tree.
        model.refresh();
    }
}
