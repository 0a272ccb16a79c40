package norterex;

import java.io.File;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Project > Remove Repository from Project of the Git window: takes the repository that the
 * selection names out of the project shown, after the user confirmed. The window's model names it:
 * a repository's node, or the project's node while the project holds that one repository. Its
 * files stay on disk; the project list is stored and the window reads its working trees again.
 */
final class RemoveRepositoryAction extends OperationGuard<ChangesViewModel> {
    @NotNull
    private final SettingsManager settings;

    RemoveRepositoryAction(@NotNull ChangesViewModel model, @NotNull ActionContext context, @NotNull SettingsManager settings) {
        super(model, context);
        this.settings = settings;
        model.addAction(this);
    }

    @Override
    protected boolean isApplicable(@NotNull ChangesViewModel model) {
        // Both a selection value and a selected repository are needed, since performAction uses
        // each of them.
        return model.getSelectionValue() != null && model.getSelectedRepository() != null;
    }

    @Override
    protected void performAction(@NotNull ChangesViewModel model) {
        // The root directory of the selected repository is the working tree taken out of the
        // project.
        if (remove(Guard.requireNonNull(model.getSelectionValue()), Guard.requireNonNull(model.getSelectedRepository()).getRootDir(),
                   settings, actionContext.getDialogContext())) {
            // The view is told only when a removal happened; a declined confirmation leaves it
            // untouched.
            model.getView().notifyChanged();
        }
    }

    /**
     * Takes the working tree out of the project once the user confirmed and stores the project
     * list; false when the user declined.
     */
    static boolean remove(@NotNull CloneHolder project, @NotNull File workingTree, @NotNull SettingsManager settings,
                          @NotNull Context context) {
        if (!ConflictChecker.confirm(RemoveRepoStrings.getRemoveLabel(), RemoveRepoStrings.getConfirmMessage(),
                                     RemoveRepoStrings.getFileWarning(workingTree), RemoveRepoStrings.getRemoveButton(), false, context)) {
            return false;
        }
        // The project receives a new working-tree set without this tree; the files on disk are not
        // touched.
        project.setWorkingTreeSet(WorkingTreeSet.withoutFile(project.getWorkingTreeSet(), workingTree));
        // The list is stored only after the project holds the new set, so the stored list includes
        // the removal.
        settings.saveProjects();
        return true;
    }

    /**
     * Remove Repository from Project of the Mercurial window: on the one repository selected in the
     * window's model; the project's node selects none.
     */
    static final class InHgWindow extends ModelBoundAction {
        @NotNull
        private final Supplier<CloneHolder> project;
        @NotNull
        private final SettingsManager settings;
        @NotNull
        private final Context context;
        /** Reads the working trees of the window again. */
        @NotNull
        private final Runnable reload;

        InHgWindow(@NotNull RepoModel model, @NotNull Supplier<CloneHolder> project, @NotNull SettingsManager settings,
                   @NotNull Context context, @NotNull Runnable reload) {
            super(model);
            this.project = project;
            this.settings = settings;
            this.context = context;
            this.reload = reload;
            model.addChange(this);
        }

        @Override
        protected boolean isApplicable(@NotNull RepoModel model) {
            // Exactly one selected change that is a Repository; the window's project node selects
            // none, and a missing project disables the action too.
            return project.get() != null && model.getSingleChange() instanceof Repository;
        }

        @Override
        protected void perform(@NotNull RepoModel model) {
            // The supplier is asked again here, so the removal goes to the project current at run
            // time.
            if (remove(project.get(), ((Repository) model.getSingleChange()).getRoot(), settings, context)) {
                // The working trees are read again only after an actual removal.
                reload.run();
            }
        }
    }
}
