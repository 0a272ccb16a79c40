package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * A display-wide filter, so it sees activation events of every shell; other widgets are ignored.
 */
class ShellEventFilter implements Listener {
  final ShellActivationTracker tracker;

  ShellEventFilter(ShellActivationTracker tracker) {
    this.tracker= tracker;
  }

  public void handleEvent(Event event) {
    if (!(event.widget instanceof Shell)) {
      return;
    }
    org.eclipse.swt.widgets.Shell shell= (Shell) event.widget;
    
    if (event.type == SWT.Activate) {
      tracker.onShellActivated(shell);
    }

    else if (event.type == SWT.Deactivate) {
      tracker.onShellDeactivated(shell);
    }
  }
}
