package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

class LinkTextListener implements Listener {

    final LinkText owner;

    LinkTextListener (@NotNull LinkText owner) {
        this.owner = owner;
    }

    @Override
public void handleEvent (org.eclipse.swt.widgets.Event event) {
        // A single listener instance serves all three event types, dispatching on event.type.
        if (event.type == SWT.MouseMove) {
            owner.updateTooltip (event);
        } else if (event.type == SWT.MouseUp) {
            owner.handleClick (event);
        } else if (event.type == SWT.FocusOut) {
            owner.resetSelection ();
        }
    }

}
