package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Context of an operation running inside a wizard: the dialogs it opens belong to the wizard's
 * shell and are shown the way the wizard's own context shows dialogs.
 */
final class WizardOperationContext implements Context {
    private final Wizard wizard;

    WizardOperationContext(@NotNull Wizard wizard) {
        this.wizard = wizard;
    }

    public Shell getParentShell() {
        // The wizard's shell is asked on every call, so a wizard closed in the meantime is
        // noticed.
        Shell shell = wizard.getShell();
        // Once the wizard is closed, its own parent takes the dialogs.
        return shell.isDisposed() ? wizard.getContext().getParentShell() : shell;
    }

    public void show(@NotNull PageHandle dialog) {
        // Showing is always delegated to the wizard's context, whether or not the wizard is still
        // open.
        wizard.getContext().show(dialog);
    }
}
