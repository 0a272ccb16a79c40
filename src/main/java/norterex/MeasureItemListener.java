package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Gives each row of the table at least the height of its font with a small padding, as newer
 * Windows versions draw rows too tight otherwise.
 */
final class MeasureItemListener implements Listener {

    private static final int PADDING = 4;

    final ColumnTable table;

    MeasureItemListener(ColumnTable table) {
        this.table = table;
    }

    public void handleEvent(Event event) {
        // Without a GC no font can be measured, so the platform's height stands.
        if (event.gc == null) {
            return;
        }
        int height = event.gc.getFontMetrics().getHeight() + PADDING;
        // Only raises the height; a taller row from the platform is kept. For example, a 15 pixel
        // font gives at least 19.
        if (event.height < height) {
            event.height = height;
        }
    }
}
