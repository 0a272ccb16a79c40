package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Implements a retry of showing the notification popup.
 * @see NotificationUpdater#run
 */
class PopupRetryTask implements Runnable {
  final Shell shell;
  private int attempts;
  final Control control;
  final List notifications;
  final NotificationUpdater updater;

  PopupRetryTask(NotificationUpdater updater,
                 Shell shell,
                 Control control,
                 List notifications) {
    this.updater = updater;
    this.shell = shell;
    this.control = control;
    this.notifications = notifications;
  }

  /**
   * Shows the deferred auto popup once the shell is visible, no dialogs are open and this holds
   * for ten checks.
   */
  public void run() {
    if (shell.isDisposed()) {
      return;
    }

    // shell not shown yet - check again later
    if (!shell.isVisible()) {
      NotificationStatusBar.log.debug("shell not (yet) visible, try again later");
      // Any interruption restarts the stability count.
      attempts = 0;
      Fonts.runLater(500, this);
      return;
    }

    // Gives up if the control is hidden or some popup appeared meanwhile.
    if (!control.isVisible() ||
        (updater.statusBar.popup != null)) {
      return;
    }

    // check whether there are other dialogs
    Shell [] shells = shell.getShells();
    if (shells.length > 0) {
      // there are! check again after they are gone
      NotificationStatusBar.log.debug("there are dialogs, try again later");
      attempts = 0;
      Fonts.runLater(500, this);
      return;
    }

    // no dialogs - check if we are on screen ourselves
    attempts++;
    // Ten consecutive stable checks, 100 ms apart, about one second, before showing.
    if (attempts < 10) {
      // no - wait for this state to stabilize
      Fonts.runLater(100, this);
    } else {
      // yes - we are there
      updater.statusBar.showAutoPopup(notifications, control);
    }
  }
}
