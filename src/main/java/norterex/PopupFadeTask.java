package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * Background task for fading away an auto-hiding notification
 * popup.
 */
class PopupFadeTask implements Runnable {
  private int fadeStep;
  private int alpha;
  final Shell shell;
  final NotificationPopup popup;

  PopupFadeTask(NotificationPopup popup, Shell shell) {
    this.popup = popup;
    this.shell = shell;
    // 254 rather than 255 so the step formula starts at the minimum step of 4.
    alpha = 254;
  }

  public void run() {
    // The task reschedules itself, so a disposed shell ends the chain.
    if (shell.isDisposed()) {
      return;
    }

    // check auto-hide is on - may have been turned off since we scheduled
    if (!popup.autoHide) {
      return;
    }

    // handle retrigger of fade from user
    if (popup.shown) {
      popup.shown = false;
      NotificationPopup.LOG.debug("timer restarted");
      fadeStep = 0;

      // we could have been fading
      alpha = 254;
      shell.setAlpha(alpha);
    }

    // Ten ticks of 200 ms give about two seconds of full opacity before fading starts.
    if (fadeStep < 10) {
      // wait
      NotificationPopup.LOG.debug("timer " + fadeStep);
      fadeStep++;
      Fonts.runLater(200, this);
    } else if (alpha <= 0) {
      shell.dispose();
    } else {
      // Accelerating fade: step grows as alpha drops, e.g. 254→250 (step 4), then 246, 242, 238,
      // by step 5 at alpha 174, until alpha reaches 0.
      int step = (254-alpha) / 16 + 4;  // accelerating fade
      alpha = Math.max(0, alpha - step);
      NotificationPopup.LOG.debug("setting alpha " + alpha);
      shell.setAlpha(alpha);
      Fonts.runLater(50, this);
    }
  }
}
