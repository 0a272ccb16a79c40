package norterex;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ColorStripListener implements Listener {

    final ColorStrip strip;

    ColorStripListener(ColorStrip colorStrip) {
        this.strip = colorStrip;
    }

    public void handleEvent(Event event) {
        Object item;
        if (event.type == SWT.Paint) {
            this.strip.paintStrip(event);
            return;
        }
        if (event.type == SWT.MouseMove || event.type == SWT.MouseEnter || event.type == SWT.MouseExit) {
            this.strip.updateCursor(event.y);
        } else {
            // A press selects the item nearest the pointer, if any, and notifies every listener.
            if (event.type != SWT.MouseDown || (item = this.strip.findItemNear(event.y)) == null) {
                return;
            }
            Iterator it = this.strip.listeners.iterator();
            while (it.hasNext()) {
                ((ColorStripSelectionListener) it.next()).onItemSelected(item);
            }
        }
    }
}
