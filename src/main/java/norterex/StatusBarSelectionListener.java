package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StatusBarSelectionListener extends SelectionAdapter {
  final NotificationStatusBar statusBar;

  StatusBarSelectionListener(NotificationStatusBar statusBar) {
    this.statusBar = statusBar;
  }

  /**
   * A click on the status item opens the manual popup.
   */
  public void widgetSelected(SelectionEvent event) {
    statusBar.showPopup();
  }
}
