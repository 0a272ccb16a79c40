package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Action on the repository selected in the changes view that the subclass accepts: it removes the
 * repository from the project, after the user confirmed, and leaves its directory alone.
 */
public abstract class RepositoryAction extends UiAction
{
    @NotNull
    protected final ChangesViewModel model;
    @NotNull
    protected final ActionControl control;
    @NotNull
    protected final RecentFiles group;
    @NotNull
    protected final Context context;

    protected RepositoryAction(@NotNull ChangesViewModel model, @NotNull ActionControl control, @NotNull RecentFiles group,
            @NotNull Context context)
    {
        this.model = model;
        this.control = control;
        this.group = group;
        this.context = context;
        // The label is fixed; subclasses decide only which repositories they accept.
        setLabel("Remove from Project");
    }

    protected abstract boolean accepts(RepositoryEntry entry);

    /**
     * The selected repository when the subclass accepts it, otherwise null.
     */
    protected final GitRepositorySnapshot getAcceptedRepository()
    {
        GitRepositorySnapshot repository = model.getRepository();
        // Anything other than a RepositoryEntry, or an entry the subclass rejects, disables the
        // action.
        if (repository instanceof RepositoryEntry && accepts((RepositoryEntry) repository)) {
            return repository;
        }
        return null;
    }

    @Override
    protected boolean isEnabled()
    {
        // Needs both a project and an accepted repository, the same two things execute checks.
        return super.isEnabled() && model.getSelectionValue() != null && getAcceptedRepository() != null;
    }

    @Override
    protected void execute()
    {
        GitRepositorySnapshot repository = getAcceptedRepository();
        GitProject project = model.getSelectionValue();
        // The selection may have changed since the menu was shown.
        if (repository == null || project == null) {
            return;
        }
        File root = repository.getRootDir();
        // The user has to confirm. Declining leaves the project unchanged.
        if (!ConflictChecker.confirm("Remove from Project",
                "Do you want to remove the repository '" + root.getName() + "' from the project?",
                "The repository is only removed from the project; its directory " + root.getPath() + " is not touched.",
                "Remove", false, context)) {
            return;
        }
        // Replaces the project's set with one that lacks the root, then refreshes so the view
        // drops the entry.
        project.setWorkingTreeSet(WorkingTreeSet.withoutFile(project.getWorkingTreeSet(), root));
        model.refresh();
    }
}
