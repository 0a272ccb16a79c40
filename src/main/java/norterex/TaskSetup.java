package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * Shell provider of a background task started from a dialog: what the task leaves to do runs with
 * the dialog's context, unless its window has been closed meanwhile.
 */
class TaskSetup extends DeferredShellProvider {

    TaskSetup(Context context) {
        super(context);
    }

    protected boolean isUnavailable() {
        Shell shell = context.getParentShell();
        return shell != null && shell.isDisposed();
    }
}
