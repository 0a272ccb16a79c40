package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class ShellShaker
{
	final DeferredTask timer;

	private final PageHandle dialog;

	private Point origin;

	private int step;

	/**
	 * Horizontal pixel offsets, one per tick. The last is 0, so the shell ends at its original
	 * position.
	 */
	private static final int[] shakeOffsets = {10, -10, 5, -5, 0};

	public ShellShaker(@NotNull PageHandle dialog)
	{
		this.dialog = dialog;
		timer = new DeferredTask(50, new ShakeTick(this));
	}

	public void start()
	{
		// The close listener is added only once; the origin is captured again only after a shake
		// has finished. A restart during a shake therefore does not take a shifted location as the origin.
		if (origin == null) {
			Shell shell = dialog.getShell();
			origin = shell.getLocation();
			shell.addShellListener(new ShakeCloseListener(this));
		} else if (step == shakeOffsets.length) {
			origin = dialog.getShell().getLocation();
		}

		step = 0;
		timer.schedule();
	}

	final void shakeStep()
	{
		// Once all five offsets have been applied, the timer stops.
		if (step == shakeOffsets.length) {
			timer.cancel();
			return;
		}

		Shell shell = dialog.getShell();
		// A hidden or disposed shell skips the tick without advancing step.
		if (shell.isDisposed() || !shell.isVisible())
			return;

		shell.setLocation(origin.x + shakeOffsets[step], origin.y);
		++step;
	}
}
