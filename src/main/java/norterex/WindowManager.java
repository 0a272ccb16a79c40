package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Looks up the application window the user works in.
 */
public final class WindowManager {
	private WindowManager() {
	}

	/**
	 * The title of the active window, read on the UI thread; the application name when no window
	 * is active.
	 */
	public static String getActiveWindow() {
		// The one-element array carries the title out of the runnable. syncExec waits until run
		// has finished, so the title is set when it is read.
		final String[] title = new String[1];
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				Shell shell = Display.getDefault().getActiveShell();
				title[0] = shell != null && !shell.isDisposed() ? shell.getText() : null;
			}
		});
		// An empty title falls back to the application name, just like a missing shell.
		return title[0] != null && title[0].length() > 0 ? title[0] : "NorteRex";
	}
}
