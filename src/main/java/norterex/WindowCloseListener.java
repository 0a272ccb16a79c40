package norterex;

import org.eclipse.swt.widgets.Shell;

class WindowCloseListener implements ShellActivationListener {
    final WindowCloseTask owner;

    WindowCloseListener(WindowCloseTask owner) {
        this.owner = owner;
    }

    /**
     * A null active shell means no window of this application has focus; only then is a flush
     * scheduled.
     */
    public void onShellChanged(Shell activeShell, Shell previousShell) {
        if (activeShell == null)
            this.owner.owner.scheduleFlush();
    }
}
