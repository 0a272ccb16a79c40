package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class QuitSelectionListener extends SelectionAdapter {

    public void widgetSelected(SelectionEvent e) {
        // Setting doit to false cancels the quit when the window refuses to close.
        if (!this.owner.tryClose(0)) {
            e.doit = false;
        }
    }

    QuitSelectionListener(AppWindow owner) {
        this.owner = owner;
    }

    final AppWindow owner;
}
