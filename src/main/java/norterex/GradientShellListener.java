package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the gradient only while the owning shell, or a shell it owns, is active.
 */
class GradientShellListener extends ShellAdapter {
    final Shell shell;
    final BackgroundGradient gradient;

    GradientShellListener(BackgroundGradient gradient, Shell shell) {
        this.gradient = gradient;
        this.shell = shell;
    }

    public void shellActivated(ShellEvent event) {
        // Activation always puts back the gradient image that the gradient keeps.
        gradient.control.setBackgroundImage(gradient.background);
    }

    /**
     * The gradient stays when focus moves to a child shell with that style bit set; otherwise it
     * is removed.
     */
    public void shellDeactivated(ShellEvent event) {
        // The active shell can be null when no shell of the display is active, and
        // isShellOrAncestor then returns false.
        Shell active = shell.getDisplay().getActiveShell();
        if (!isShellOrAncestor(active)) {
            gradient.control.setBackgroundImage(null);
            return;
        }
        // Of the shells owned by this one, only a sheet keeps the gradient; any other child shell
        // removes it.
        if ((active.getStyle() & SWT.SHEET) == 0)
            gradient.control.setBackgroundImage(null);
    }

    /**
     * Walks parent shells upward; true when the given shell is this shell or one of its
     * descendants.
     */
    private boolean isShellOrAncestor(Shell shell) {
        // The walk ends at null, which is reached once a shell has no parent.
        if (shell == null) return false;
        if (shell == this.shell) return true;
        Composite stepParent = shell.getParent();
        return isShellOrAncestor(stepParent != null ? stepParent.getShell() : null);
    }
}
