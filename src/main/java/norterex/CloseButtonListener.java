package norterex;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Handles a click on the close button of a notification.
 */
class CloseButtonListener extends MouseAdapter {
  final Notification notification;
  final NotificationPopup popup;

  CloseButtonListener(NotificationPopup popup, Notification notification) {
    this.popup = popup;
    this.notification = notification;
  }

  /**
   * Removes the entry from the popup list first, then from the notifier, so the popup updates even
   * if removal logs or fails.
   */
  public void mouseUp(MouseEvent event) {
    // discard the notification
    popup.popup.dismiss(notification);
    popup.popup.refreshItems(true);

    // and also clear it in the notification center
    NotificationManager.LOG.info("Close button clicked " + notification);
    notification.removeFrom(popup.notifier);
  }
}
