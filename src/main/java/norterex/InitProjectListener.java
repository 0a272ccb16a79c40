package norterex;

import java.io.File;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Used when opening into the current project. The prepared working-tree set is applied only after
 * the init completes.
 */
class InitProjectListener implements InitListener {

    /*package*/ final CloneHolder project;
    /*package*/ final WorkingTreeSet workingTreeSet;
    /*package*/ final RefreshHandler handler;
    /*package*/ final File file;
    /*package*/ final RepositoryWizardOpener opener;

    /*package*/ InitProjectListener (
        RepositoryWizardOpener opener, CloneHolder project, WorkingTreeSet workingTreeSet,
        RefreshHandler handler, File file) {
        this.opener = opener;
        this.project = project;
        this.workingTreeSet = workingTreeSet;
        this.handler = handler;
        this.file = file;
    }

    public void accept (@NotNull Context context) {
        if (context == null) throw new IllegalArgumentException();
        // Replaces the whole set with the one computed before the init, so any change made to the
        // project's set in the meantime is overwritten.
        project.setWorkingTreeSet(workingTreeSet);
        handler.accept(Collections.singleton(file));
    }

}
