package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handles the selection of a link. What it opens depends only on the event, so one listener suits
 * every link.
 */
class UpdateLinkSelectionListener extends SelectionAdapter {
  final UpdateDialog dialog;

  UpdateLinkSelectionListener(final UpdateDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Opens the link text carried by the selection event, not the dialog's url field.
   */
  public void widgetSelected(final SelectionEvent e) {
    BrowserLauncher.openUrl(e.text);
  }
}
