package norterex;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.widgets.Shell;

/**
 * Cancels the fading of an auto-hiding popup as soon as the mouse moves over it.
 */
class PopupFadeCancelListener implements MouseMoveListener {
  /**
   * Shell whose alpha the fade lowers; this listener is registered on it.
   */
  final Shell shell;
  final NotificationPopup popup;

  PopupFadeCancelListener(NotificationPopup popup, Shell shell) {
    this.popup = popup;
    this.shell = shell;
  }

  /**
   * Runs on the first move over the popup and removes itself, so the resume steps happen once per
   * fade; the fade task stops by itself once autoHide is false.
   */
  public void mouseMove(MouseEvent event) {
    // turn off auto-hide
    popup.autoHide = false;

    // remove listener from shell
    shell.removeMouseMoveListener(this);

    // make fully opaque again
    shell.setAlpha(255);

    // enable list again
    popup.popup.getControl().setEnabled(true);

    // refresh and show
    popup.refreshItems(true);
    popup.show();
  }
}
