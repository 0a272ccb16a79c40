package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolItem;

class ItemRemovalListener implements Listener {
    final ToolItem item;
    final StretchToolBar bar;

    ItemRemovalListener(StretchToolBar bar, ToolItem item) {
        this.bar = bar;
        this.item = item;
    }

    /**
     * Runs on the first paint only: it removes itself before disposing the kept old item, so that
     * item is disposed once.
     */
    public void handleEvent(Event event) {
        // only used on Mac OS:
        bar.toolBar.removeListener(event.type, this);
        bar.removeItem(item);
    }
}
