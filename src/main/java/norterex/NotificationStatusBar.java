package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Status bar icon that shows the highest severity, blinks while unpublished notifications exist,
 * and opens popups.
 */
final class NotificationStatusBar
  implements NotificationListener {

  //
  // Constants
  //

  final static LogSink log = LogManager.getLogSink("sc.notifications.statusbar");

  //
  // Members
  //

  final TooltipTarget statusItem;
  final Image idleIcon;
  final Image errorIcon;
  final Image warningIcon;
  final Image infoIcon;
  /**
   * Latest full list from the last update; read by showPopup.
   */
  final List notifications;
  private final NotificationSettings settings;
  final NotificationService center;
  /**
   * Icon alternated with the idle icon while blinking; null means not blinking.
   */
  Image pendingIcon;
  final DeferredTask autoHideTimer;
  NotificationPopup popup;

  //
  // Construction
  //

  public NotificationStatusBar(@NotNull FormBuilder formBuilder,
                               @NotNull NotificationSettings store,
                               @NotNull NotificationService center,
                               @NotNull Image icons,
                               @NotNull Display display) {
    // initialize
    notifications = new ArrayList();
    settings = store;
    this.center = center;

    // create idle icon
    IconSheet sheet = new IconSheet(icons, 13, 13, 0);
    // Disabled-looking copy, registered for disposal here; the sheet icons are not.
    idleIcon = new Image(display, sheet.icon(0, 0), SWT.IMAGE_DISABLE);
    Fonts.disposer().add(idleIcon);

    // get icons
    infoIcon = sheet.icon(0, 1);
    warningIcon = sheet.icon(0, 2);
    errorIcon = sheet.icon(0, 3);
    statusItem = formBuilder.addImageButton(infoIcon,
                                            new StatusBarSelectionListener(this));
    statusItem.setImage(idleIcon);
    statusItem.setToolTip("No notifications");

    // initialize blinker timer
    autoHideTimer = new DeferredTask(750, new StatusBarIconBlinker(this));
  }

  //
  // Implementation of NotificationListener
  //

  public void onNotificationsChanged(@NotNull List collectedNotifications) {
    // Listener may be called off the UI thread; the update is deferred via Fonts.runLater.
    Fonts.runLater(new NotificationUpdater(this, collectedNotifications));
  }

  //
  // Internal
  //

  final void showAutoPopup(List popupList, Control control) {
    log.info("automatically showing notification popup for " +
             popupList.size() +
             " unread notifications");
    popup = new NotificationPopup(popupList, settings, center, control, true);
  }

  /**
   * Does nothing with an empty list; a manual popup replaces the popup reference and stops
   * blinking.
   */
  final void showPopup() {
    if (notifications.isEmpty()) {
      return;
    }

    // stop blinking
    autoHideTimer.cancel();
    log.info("manually showing notification popup with " + notifications.size() + " notifications");

    // show popup from status bar, with the list of all current open notifications
    Control control = statusItem.getControl();
    // Copy so later updates to notifications do not change the popup's list.
    popup = new NotificationPopup(new ArrayList(notifications),
                                  settings,
                                  center,
                                  control,
                                  false);
  }
}
