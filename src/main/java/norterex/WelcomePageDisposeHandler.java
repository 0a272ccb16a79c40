package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Detaches the welcome page from the project list when its shell is disposed.
 */
class WelcomePageDisposeHandler implements DisposeListener {
    final RepositoryOpener owner;
    final ProjectList projects;
    final WelcomePage page;

    WelcomePageDisposeHandler(RepositoryOpener owner, ProjectList projects, WelcomePage page) {
        this.owner = owner;
        this.projects = projects;
        this.page = page;
    }

    /**
     * Without detaching, the project list would keep notifying a page whose widgets are gone.
     */
    public void widgetDisposed(DisposeEvent event) {
        this.projects.detach(this.page);
    }
}
