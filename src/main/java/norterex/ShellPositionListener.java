package norterex;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Shell;

class ShellPositionListener implements ControlListener {

    /**
     * Once the popup shell is disposed the listener removes itself; otherwise it re-places the
     * popup.
     */
    public void controlMoved(ControlEvent e) {
        Shell s = this.owner.popup.getShell();
        if (s.isDisposed()) {
            this.shell.removeControlListener(this);
        } else {
            NotificationPopup.placePopup(this.owner, s.getSize());
        }

    }

    /**
     * A resize re-places the popup just like a move.
     */
    public void controlResized(ControlEvent e) {
        this.controlMoved(e);
    }

    ShellPositionListener(NotificationPopup popup, Shell shell) {
        this.owner = popup;
        this.shell = shell;
    }

    final Shell shell;
    final NotificationPopup owner;
}
