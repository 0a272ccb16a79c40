package norterex;

import java.io.File;

/**
 * Runnable that selects the given source and target paths on the search page, then switches the
 * wizard to that page.
 */
class FileMoveTask implements Runnable {
    final File source;
    final File target;
    final RepositoryLocatorWizard owner;

    FileMoveTask(RepositoryLocatorWizard wizard, File sourceFile, File targetFile) {
        this.owner = wizard;
        this.source = sourceFile;
        this.target = targetFile;
    }

    public void run() {
        this.owner.searchPage.setExecutables(this.source, this.target);
        this.owner.goToPage(this.owner.searchPage);
    }
}
