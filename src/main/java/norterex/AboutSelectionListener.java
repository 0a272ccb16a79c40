package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class AboutSelectionListener extends SelectionAdapter {

    /**
     * Runs the supplied About action on each selection.
     */
    public void widgetSelected(SelectionEvent e) {
        this.action.run();
    }

    AboutSelectionListener(Runnable action) {
        this.action = action;
    }

    final Runnable action;
}
