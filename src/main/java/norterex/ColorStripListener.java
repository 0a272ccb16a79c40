package norterex;

import java.util.Iterator;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ColorStripListener implements Listener {

    final ColorStrip strip;

    ColorStripListener(ColorStrip colorStrip) {
        this.strip = colorStrip;
    }

    public void handleEvent(Event event) {
        Object item;
        // SWT type 9 is paint; 5, 6 and 7 are move, enter and exit; 3 is mouse down.
        if (event.type == 9) {
            this.strip.paintStrip(event);
            return;
        }
        if (event.type == 5 || event.type == 6 || event.type == 7) {
            this.strip.updateCursor(event.y);
        } else {
            // A press selects the item nearest the pointer, if any, and notifies every listener.
            if (event.type != 3 || (item = this.strip.findItemNear(event.y)) == null) {
                return;
            }
            Iterator it = this.strip.listeners.iterator();
            while (it.hasNext()) {
                ((ColorStripSelectionListener) it.next()).onItemSelected(item);
            }
        }
    }
}
