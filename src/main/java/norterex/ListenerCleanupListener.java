package norterex;

import java.util.Iterator;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ListenerCleanupListener implements DisposeListener {

    public void widgetDisposed(DisposeEvent e) {
        // Notifications are retracted from the store only when the popup does not hide itself.
        if (!this.owner.autoHide) {
            NotificationStore store = this.holder.getStore();
            Iterator iterator = this.owner.items.iterator();

            while (iterator.hasNext()) {
                Notification notification = (Notification) iterator.next();
                store.retract(notification);
            }
        }

    }

    ListenerCleanupListener(NotificationPopup popup, NotificationService holder) {
        this.owner = popup;
        this.holder = holder;
    }

    final NotificationService holder;
    final NotificationPopup owner;
}
