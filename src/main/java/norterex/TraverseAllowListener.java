package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

final class TraverseAllowListener implements TraverseListener {
  /**
   * Only sets doit to true; other keys keep whatever doit SWT already set.
   */
  public void keyTraversed(TraverseEvent event) {
    if (event.detail == SWT.TRAVERSE_RETURN) {
      // Ctrl+Return leaves the field, while plain Return stays a newline.
      if ((event.stateMask & SWT.CTRL) != 0) {
        event.doit = true;
      }
    }
    else {
      // Tab and Shift+Tab leave the field unless MOD1 is held.
      if ((event.detail == SWT.TRAVERSE_TAB_NEXT || event.detail == SWT.TRAVERSE_TAB_PREVIOUS) && (event.stateMask & SWT.MOD1) == 0) {
        event.doit = true;
      }
    }
  }
}
