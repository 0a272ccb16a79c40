package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * Runs after a deactivation and reads which shell the display now treats as active.
 */
class DeactivateTask implements Runnable {
  final Shell shell;
  final ShellActivationTracker tracker;

  DeactivateTask(ShellActivationTracker tracker, Shell shell) {
    this.tracker= tracker;
    this.shell= shell;
  }

  public void run() {
    org.eclipse.swt.widgets.Shell activeShell= tracker.display.getActiveShell();
    // If the display still reports the deactivated shell, no shell counts as active.
    if (activeShell == shell) {
      activeShell= null;
    }
    tracker.currentShell= activeShell;
    tracker.updateActiveShell();
  }
}
