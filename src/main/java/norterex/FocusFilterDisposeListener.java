package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Removes the display-level key filter when the field is disposed.
 */
class FocusFilterDisposeListener implements DisposeListener {
    final KeyFilterFocusListener focusFilter;
    final KeyStrokeField owner;

    FocusFilterDisposeListener(KeyStrokeField owner, KeyFilterFocusListener focusFilter) {
        this.owner = owner;
        this.focusFilter = focusFilter;
    }

    public void widgetDisposed(DisposeEvent e) {
        this.focusFilter.uninstall();
    }
}
