package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Wizard to open a local Git or Mercurial repository. If required, the repository will be initialized.
 */
final class OpenRepositoryWizard extends Wizard {

    /**
     * May be null; null disables the "open in current project" choice, which requires an existing
     * project.
     */
    private final CloneHolder project;
    private final boolean withProject;
    private final RepositorySettings repoSettings;
    private final HgExecutable projectSettings;
    private final ProjectList projects;
    private final RecentFiles recentFiles;
    private final Messages messages;
    private ProjectPage projectPage;

    /** The repository's root directory if it has to be initialized, otherwise null. Set by #select. */
    private File selectedDirectory;

    public static String getWizardTitle () {
        return "Open Repository";
    }

    public OpenRepositoryWizard (CloneHolder project, final boolean withProject,
                                 RepositorySettings repoSettings, HgExecutable projectSettings,
                                 ProjectList projects, RecentFiles recentFiles, Messages messages,
                                 @NotNull Context context) {
        // The numeric argument is passed through to Wizard unchanged; its meaning is not defined
        // here.
        super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, context);

        if (repoSettings == null) throw new IllegalArgumentException();
        if (projectSettings == null) throw new IllegalArgumentException();
        if (projects == null) throw new IllegalArgumentException();
        if (recentFiles == null) throw new IllegalArgumentException();
        if (messages == null) throw new IllegalArgumentException();
        if (context == null) throw new IllegalArgumentException();

        this.project = project;
        this.withProject = withProject;
        this.repoSettings = repoSettings;
        this.projectSettings = projectSettings;
        this.projects = projects;
        this.recentFiles = recentFiles;
        this.messages = messages;

        setTitle(getWizardTitle());
        setHeaderVisible(false);
    }

    @Override
    protected void buildPages () {
        // The page registers itself with this wizard through its constructor, so no reference is
        // kept; it must be built before ProjectPage so it comes first.
        new RepositoryPage(
            withProject, recentFiles, this, repoSettings, projectSettings, messages, getContext());
        projectPage = new ProjectPage(project, withProject, projects, this);
    }

    @Override
    protected void beforeFinish () {
        // Snapshots the radio choices and name before the pages close; the getters below read only
        // this snapshot.
        projectPage.captureState();
    }

    public File getRepositoryDirectory () {
        return projectPage.getSelectedDirectory();
    }

    public CloneHolder getProject () {
        return projectPage.getProject();
    }

    public boolean isOpenInCurrent () {
        return projectPage.isOpenInCurrent();
    }

    public File getSelectedDirectory () {
        return selectedDirectory;
    }

    /**
     * Called by RepositoryPage.onNextPressed before the wizard advances; remember is true only when the
     * directory still has to be initialized.
     */
    public void select (File directory, boolean remember, boolean rootSelected) {
        projectPage.setSelection(directory, rootSelected);
        // A non-null value later makes RepositoryWizardOpener queue an init task instead of adding the
        // project directly.
        selectedDirectory = remember ? directory : null;
    }

}
