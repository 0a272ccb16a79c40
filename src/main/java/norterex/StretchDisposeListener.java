package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;

/**
 * Removes the display-wide settings listener once the tool bar is disposed. Without that the
 * display would keep the listener, and through it the bar.
 */
class StretchDisposeListener implements DisposeListener {
    final StretchToolBar bar;

    final Display display;
    final Listener listener;

    StretchDisposeListener(StretchToolBar bar, Display display, Listener listener) {
        this.bar = bar;
        this.display = display;
        this.listener = listener;
    }

    public void widgetDisposed(DisposeEvent e) {
        display.removeListener(SWT.Settings, listener);
    }
}
