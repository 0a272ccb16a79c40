package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TooltipDisposeListener implements Listener {

    final FadeTooltip popup;

    TooltipDisposeListener(FadeTooltip popup) {
        this.popup = popup;
    }

    public void handleEvent(Event event) {
        // Clears the reference however the shell goes away, so that show can open a new one.
        popup.shell = null;
    }
}
