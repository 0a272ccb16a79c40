package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * Shell provider over the context of a wizard page: a task's result runs with that context unless
 * its shell has been closed meanwhile.
 */
final class ContextProgress extends DeferredShellProvider {
    ContextProgress(Context context) {
        super(context);
    }

    protected boolean isUnavailable() {
        Shell shell = context.getParentShell();
        return shell != null && shell.isDisposed();
    }
}
