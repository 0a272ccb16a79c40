package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Clears the window menu helper when its menu is disposed; refreshMenu and onClose then do
 * nothing.
 */
class WindowMenuDisposeListener implements DisposeListener {
    final MenuBinder binder;

    WindowMenuDisposeListener(MenuBinder binder) {
        this.binder = binder;
    }

    public void widgetDisposed(DisposeEvent e) {
        // Only the reference is dropped. The items went with the menu, because SWT disposes a
        // menu's items together with it.
        this.binder.toolWindow.menuHelper = null;
    }
}
