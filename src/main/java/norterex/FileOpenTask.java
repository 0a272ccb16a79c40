package norterex;

import java.io.File;

class FileOpenTask implements Runnable {
    final File file;
    final RepositoryOpener opener;

    FileOpenTask(RepositoryOpener opener, File file) {
        this.opener = opener;
        this.file = file;
    }

    @Override // java.lang.Runnable
    public void run() {
        // A null file yields no holder, and the window type then follows the first stored project.
        CloneHolder holder = this.file != null ? ProjectList.findOrLoadRoot(this.opener.projectContext.getProjects(), this.file, this.opener) : null;
        ProjectWindow window = this.opener.createWindow(holder != null ? holder instanceof SingleTreeProject : this.opener.usesGit());
        Context context = window.getContext();
        this.opener.warnNoDvcs(context);
        if (holder != null) {
            // With a holder the project opens in the new window; otherwise the welcome page is
            // shown there.
            this.opener.getOrCreateWindow(holder, window, true);
        } else {
            this.opener.showWelcome(window);
        }
        // Set only after the window and the project or welcome page are shown.
        this.opener.opened = true;
    }
}
