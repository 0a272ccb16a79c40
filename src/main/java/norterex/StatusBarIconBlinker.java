package norterex;

/**
 * (Internal) Timer routine to animate the icon in the notification status bar.
 */
class StatusBarIconBlinker implements Runnable {
  private boolean iconOn;
  final NotificationStatusBar statusBar;

  StatusBarIconBlinker(NotificationStatusBar statusBar) {
    this.statusBar = statusBar;
  }

  /**
   * Stops toggling once pendingIcon is cleared by an update.
   */
  public void run() {
    if (statusBar.pendingIcon == null) {
      return;
    }

    iconOn = !iconOn;
    // Toggles between idle and pending icon on each run.
    statusBar.statusItem.setImage(iconOn ? statusBar.idleIcon : statusBar.pendingIcon);
  }
}
