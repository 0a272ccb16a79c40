package norterex;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Shell;

class ShellTracker extends ShellAdapter
{
	final ConflictTracker manager;

	ShellTracker(ConflictTracker manager) {
		this.manager = manager;
	}

	public void shellActivated(ShellEvent e) {
		Shell shell = (Shell) e.getSource();
		Guard.requireNonNull(shell);

		// Activation makes this shell the most recent one. Removing it first keeps one entry per
		// shell.
		manager.shellOrder.remove(shell);
		manager.shellOrder.add(0, shell);
	}

	public void shellClosed(ShellEvent e) {
		Shell shell = (Shell) e.getSource();
		Guard.requireNonNull(shell);

		// A closed shell leaves both the activation order and the registry, so createProvider may
		// register it again.
		manager.shellOrder.remove(shell);
		manager.shellLists.remove(shell);
	}
}
