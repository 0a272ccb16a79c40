package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CommandLinkListener extends SelectionAdapter {

    /**
     * Logs the click, then passes the command name to the notification.
     */
    public void widgetSelected(SelectionEvent e) {
        String name = this.command.getName();
        NotificationManager.log.info("Command link " + name + " clicked for " + this.link);
        this.link.validateName(name);
    }

    CommandLinkListener(NotificationPopup popup, CommandLink command, Notification link) {
        this.owner = popup;
        this.command = command;
        this.link = link;
    }

    final CommandLink command;
    final Notification link;
    final NotificationPopup owner;
}
