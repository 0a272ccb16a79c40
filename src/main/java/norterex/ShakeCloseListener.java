package norterex;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

/**
 * Disables shaking when user closes dialog.
 */
class ShakeCloseListener extends ShellAdapter
{
	final ShellShaker owner;

	ShakeCloseListener(ShellShaker owner)
	{
		this.owner = owner;
	}

	public void shellClosed(ShellEvent e)
	{
		// Stops further ticks once the dialog is being closed.
		owner.timer.cancel();
	}
}
