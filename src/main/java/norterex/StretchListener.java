package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Re-stretches the spacers whenever the display's settings change.
 */
class StretchListener implements Listener {
    final StretchToolBar bar;

    StretchListener(StretchToolBar bar) {
        this.bar = bar;
    }

    public void handleEvent(Event event) {
        bar.stretchItems();
    }
}
