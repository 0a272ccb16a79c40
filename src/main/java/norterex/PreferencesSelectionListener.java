package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class PreferencesSelectionListener extends SelectionAdapter {

    /**
     * Runs the supplied Preferences action on each selection.
     */
    public void widgetSelected(SelectionEvent e) {
        this.action.run();
    }

    PreferencesSelectionListener(Runnable action) {
        this.action = action;
    }

    final Runnable action;
}
