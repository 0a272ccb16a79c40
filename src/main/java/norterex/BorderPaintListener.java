package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Draws a one-pixel rectangle inset by one pixel, inside the two-pixel margin of a Windows frame.
 */
final class BorderPaintListener implements Listener {

    //#####
    // Fields
    //#####

    final BorderFrame frame;

    //#####
    // Constructors
    //#####

    BorderPaintListener(BorderFrame borderFrame) {
        frame = borderFrame;
    }

    //#####
    // Listener
    //#####

    @Override
    public void handleEvent(Event event) {
        event.gc.setForeground(event.display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        Point size = frame.composite.getSize();
        // For a 100x50 composite this draws from (1,1) with width 97 and height 47. The right edge
        // is at x=98, still inside the two-pixel margin.
        event.gc.drawRectangle(1, 1, size.x - 3, size.y - 3);
    }
}
