package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

class ShellRaiseListener implements Listener
{
	final ConflictTracker manager;

	ShellRaiseListener(ConflictTracker manager)
	{
		this.manager = manager;
	}

	public void handleEvent(Event event)
	{
		Shell shell = (Shell) event.widget;

		Guard.requireNonNull(shell);

		// Moves the shown shell to the front of shellOrder. Removing it first keeps one entry per
		// shell.
		manager.shellOrder.remove(shell);
		manager.shellOrder.add(0, shell);
	}
}
