package norterex;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

class DialogShellListener extends ShellAdapter {
    private boolean firstActivation;
    final PageHandle dialog;

    DialogShellListener(final PageHandle dialog) {
        this.firstActivation = true;
        this.dialog = dialog;
    }

    @Override
    public void shellActivated(final ShellEvent shellEvent) {
        // onActivated runs only on the first activation.
        if (!this.firstActivation) {
            return;
        }
        this.firstActivation = false;
        try {
            this.dialog.onActivated();
        }
        catch (Exception ex) {
            // Exceptions are reported through Guard instead of escaping into the event loop.
            Guard.error(ex);
        }
    }

    public void shellClosed(final ShellEvent shellEvent) {
        // Vetoes the platform close so the window's close button goes through cancel and ends with
        // result -1.
        shellEvent.doit = false;
        try {
            this.dialog.cancel();
        }
        catch (Exception ex) {
            Guard.error(ex);
        }
    }
}
