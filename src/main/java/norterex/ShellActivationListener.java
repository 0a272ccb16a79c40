package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * Called with either shell null when no shell was or is active.
 */
public interface ShellActivationListener {
  void onShellChanged(Shell oldShell, Shell newShell);
}
