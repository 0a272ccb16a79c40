package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class NotificationUpdater implements Runnable {
  final List newNotifications;
  final NotificationStatusBar statusBar;

  NotificationUpdater(NotificationStatusBar statusBar, List newNotifications) {
    this.statusBar = statusBar;
    this.newNotifications = newNotifications;
  }

  /**
   * Rebuilds the status bar state from the full list: icon, tooltip, blinking and popup.
   */
  public void run() {
    statusBar.notifications.clear();

    NotificationStore store = statusBar.center.getStore();
    List unpublished = new ArrayList();  // unpublished notifications
    List toPopup = new ArrayList();      // notifications to show as popup
    boolean hasWarning = false;
    boolean hasError = false;

    for (Iterator iter = newNotifications.iterator(); iter.hasNext(); ) {
      Notification n = (Notification) iter.next();
      statusBar.notifications.add(n);

      hasWarning |= (n.getSource() == Severity.WARNING);
      hasError |= (n.getSource() == Severity.ERROR);
      boolean unpublishedN = !store.isPublished(n);
      if (unpublishedN) {
        unpublished.add(n);
      }
      boolean unpopped = !store.isDismissed(n);
      // Duplicates in the input are added to toPopup only once.
      if (unpopped && !toPopup.contains(n)) {
        toPopup.add(n);
      }

      // log state
      NotificationStatusBar.log.debug((unpublishedN ? "*" : " ") +
                                      (unpopped ? "u" : " ") +
                                      NodeFormatter.describe(n) +
                                      " " +
                                      n.getMessage());
    }
    if (newNotifications.size() > 0) {
      NotificationStatusBar.log.debug("");
    }

    // check kind of notifications
    Image identIcon;
    if (newNotifications.isEmpty()) {
      statusBar.statusItem.setImage(statusBar.idleIcon);
      identIcon = null;
    } else if (hasError) {
      statusBar.statusItem.setImage(statusBar.errorIcon);
      identIcon = statusBar.errorIcon;
    } else if (hasWarning) {
      statusBar.statusItem.setImage(statusBar.warningIcon);
      identIcon = statusBar.warningIcon;
    } else {
      statusBar.statusItem.setImage(statusBar.infoIcon);
      identIcon = statusBar.infoIcon;
    }

    // set tooltip based on the new notifications
    int count = unpublished.size();
    String title;
    // Tooltip counts only unpublished ones, e.g. 2 → "2 new notifications"; with none unpublished,
    // all are counted.
    if (identIcon == null) {
      title = "No notifications";
    }
    else if (count > 0) {
      title = count + " new notification" + ((count > 1) ? "s" : "");
    } else {
      count = newNotifications.size();
      title = count + " notification" + ((count > 1) ? "s" : "");
    }
    statusBar.statusItem.setToolTip(title);

    // no longer blinking
    statusBar.pendingIcon = null;

    // forget popup if it was closed
    if ((statusBar.popup != null) && statusBar.popup.isDisposed()) {
      statusBar.popup = null;
    }

    // if popup is shown...
    if ((statusBar.popup != null) && !statusBar.popup.isAutoHide()) {
      // just refresh the content
      statusBar.autoHideTimer.cancel();
      NotificationStatusBar.log.debug("updating existing manually opened notification popup");
      statusBar.popup.setItems(new ArrayList(statusBar.notifications));
      return;
    }

    // no notifications to pop up as toast?
    if (toPopup.isEmpty()) {
      return;
    }

    // start the status bar icon blinking
    if (unpublished.size() > 0) {
      statusBar.pendingIcon = identIcon;
      statusBar.autoHideTimer.schedule();
    }

    // auto-hiding popup already there?
    if (statusBar.popup != null) {
      // add new notifications to popup without overwriting old ones
      NotificationStatusBar.log.debug("updating existing auto-hiding notification popup");
      // Keeps items already shown and appends only new ones, so toast entries never vanish on
      // update.
      List items = new ArrayList(statusBar.popup.getItems());
      for (Iterator iter = toPopup.iterator(); iter.hasNext(); ) {
        Notification n = (Notification) iter.next();
        if (!items.contains(n)) {
          items.add(n);
        }
      }
      statusBar.popup.setItems(items);
      return;
    }

    // create popup
    Control control = statusBar.statusItem.getControl();
    if (control.isDisposed()) {
      return;
    }
    Shell parent = control.getShell();
    // A hidden control cannot anchor the popup; PopupRetryTask waits for it.
    if (control.isVisible()) {
      statusBar.showAutoPopup(toPopup, control);
    } else {
      // status bar entry not (yet) visible - try to show later on
      NotificationStatusBar.log.debug("status bar entry not visible, try again later");
      Fonts.runLater(500, new PopupRetryTask(this,
                                             parent,
                                             control,
                                             toPopup));
    }
  }
}
