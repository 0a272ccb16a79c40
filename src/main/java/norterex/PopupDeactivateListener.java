package norterex;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

/**
 * Shell listener on notification toast windows.
 */
class PopupDeactivateListener extends ShellAdapter {
  final PopupResizeFrame popup;

  PopupDeactivateListener(PopupResizeFrame popup) {
    this.popup = popup;
  }

  /**
   * The popup closes as soon as it loses focus.
   */
  public void shellDeactivated(ShellEvent event) {
    popup.shell.dispose();
  }
}
