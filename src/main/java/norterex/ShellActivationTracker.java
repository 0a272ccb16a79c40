package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Follows SWT shell activation across the display and tells listeners when the active shell
 * changes, including a change to no active shell.
 */
public final class ShellActivationTracker {
  private static final LogSink log= LogManager.getLogSink("q.swt.shellActivation");

  final Display display;
  private final List listeners;
  private Shell previousShell;
  Shell currentShell;

  ShellActivationTracker(@NotNull Display display) {
    listeners= new ArrayList();
    this.display= display;
    ShellEventFilter filter = new ShellEventFilter(this);
    display.addFilter(SWT.Activate, filter);
    display.addFilter(SWT.Deactivate, filter);
  }

  public void addListener(@NotNull ShellActivationListener listener) {
    listeners.add(listener);
  }

  void onShellActivated(Shell shell) {
    log.info("shell activated "+describeShell(shell));
    currentShell= shell;
    updateActiveShell();
  }

  final void onShellDeactivated(Shell shell) {
    log.info("shell deactivated "+describeShell(shell));
    // Deactivation is handled later, once the display has had a chance to activate the next shell,
    // so a switch between shells shows up as one change and not a pass through null.
    display.asyncExec(new DeactivateTask(this, shell));
  }

  final void updateActiveShell() {
    // Listeners hear only real changes; repeated events for the same shell are dropped here.
    if (previousShell == currentShell) {
      return;
    }
    log.info(describeShell(previousShell)+"   --->   "+describeShell(currentShell));
    for (Iterator iter = listeners.iterator(); iter.hasNext();) {
      ShellActivationListener listener= (ShellActivationListener) iter.next();
      listener.onShellChanged(previousShell, currentShell);
    }
    // This is set after the listeners run, so any listener sees the old shell as still the
    // previous one.
    previousShell= currentShell;
  }

  private String describeShell(Shell shell) {
    if (shell == null) {
      return "null";
    }
    return shell.toString() + NodeFormatter.formatDetails(shell);
  }
}
