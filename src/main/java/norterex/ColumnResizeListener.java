package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Shell;

class ColumnResizeListener extends ControlAdapter {

    public void controlResized(ControlEvent e) {
        int fact = this.shell.getMinimumSize().x;
        int nf = this.shell.getSize().x;
        // Stores 0 when the shell is at its minimum width, otherwise the width chosen by the user.
        this.widthSetter.setPopupWidth(nf > fact ? nf : 0);
    }

    ColumnResizeListener(NotificationPopup popup, Shell shell, NotificationSettings widthSetter) {
        this.owner = popup;
        this.shell = shell;
        this.widthSetter = widthSetter;
    }

    final Shell shell;
    final NotificationSettings widthSetter;
    final NotificationPopup owner;
}
