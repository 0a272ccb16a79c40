package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Removes the display-level key filter when the field is disposed.
 */
class FocusFilterDisposeListener implements DisposeListener {
    final KeyFilterFocusListener focusFilter;
    final KeyStrokeField owner;

    FocusFilterDisposeListener(KeyStrokeField owner2, KeyFilterFocusListener focusFilter2) {
        this.owner = owner2;
        this.focusFilter = focusFilter2;
    }

    public void widgetDisposed(DisposeEvent e) {
        this.focusFilter.uninstall();
    }
}
