package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Runs after a Mercurial init task completes: registers the new project and refreshes the opened
 * directory.
 */
class InitOpenListener implements InitListener {

    /*package*/ final File file;
    /*package*/ final HgProject project;
    /*package*/ final RefreshHandler handler;
    /*package*/ final RepositoryWizardOpener opener;

    /*package*/ InitOpenListener (
        RepositoryWizardOpener opener, File file, HgProject project, RefreshHandler handler) {
        this.opener = opener;
        this.file = file;
        this.project = project;
        this.handler = handler;
    }

    public void accept (@NotNull Context context) {
        if (context == null) throw new IllegalArgumentException();
        // Uses the opener's project store, so the project ends up in the same list as a direct
        // open.
        opener.addProjectAndNotify(file, project, opener.projects, handler);
    }

}
