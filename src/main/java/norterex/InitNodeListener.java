package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Runs after a Git init task completes: adds the directory to the project, registers the project
 * and refreshes the opened directory.
 */
class InitNodeListener implements InitListener {

    /*package*/ final File file;
    /*package*/ final GitProject project;
    /*package*/ final RefreshHandler handler;
    /*package*/ final RepositoryWizardOpener opener;

    /*package*/ InitNodeListener (
        RepositoryWizardOpener opener, File file, GitProject project, RefreshHandler handler) {
        this.opener = opener;
        this.file = file;
        this.project = project;
        this.handler = handler;
    }

    public void accept (@NotNull Context context) {
        if (context == null) throw new IllegalArgumentException();
        // The initialized repository becomes the project's working tree; then the same completion
        // path as the direct open in addProjectAndNotify.
        project.setWorkingTreeSet(WorkingTreeSet.withFile(project.getWorkingTreeSet(), file));
        opener.addProjectAndNotify(file, project, opener.projects, handler);
    }

}
