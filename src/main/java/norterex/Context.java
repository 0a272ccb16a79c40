package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * Provides the owner shell for new dialogs and shows them.
 */
public interface Context {
    Shell getParentShell();

    /**
     * PageHandle.open treats the return of show as the end of the dialog and disposes the shell
     * afterwards.
     */
    void show(PageHandle dialog);
}
