package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * Shell provider over the context of a wizard page: a task's result runs with that context unless
 * its shell has been closed meanwhile. It is the task options that the page hands to the task.
 */
final class ContextProgress extends DeferredShellProvider implements TaskOptions {
    ContextProgress(Context context) {
        super(context);
    }

    protected boolean isUnavailable() {
        Shell shell = context.getParentShell();
        // A missing shell counts as available; only a shell that exists and has been disposed
        // stops the result.
        return shell != null && shell.isDisposed();
    }
}
