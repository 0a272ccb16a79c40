package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class DialogResizeListener extends ControlAdapter {
    final PageHandle dialog;

    DialogResizeListener(final PageHandle dialog) {
        this.dialog = dialog;
    }

    @Override
    public void controlResized(final ControlEvent controlEvent) {
        // Ignored while hidden, so the sizing and placement done in open before showing are not
        // stored as bounds.
        if (!this.dialog.shell.isVisible()) {
            return;
        }
        this.dialog.updateShellPlacement(this.dialog.shell);
    }

    @Override
    public void controlMoved(final ControlEvent controlEvent) {
        if (!this.dialog.shell.isVisible()) {
            return;
        }
        this.dialog.updateShellPlacement(this.dialog.shell);
    }
}
