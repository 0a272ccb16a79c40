package norterex;

import org.eclipse.swt.graphics.Point;

/**
 * Called on each hover, before the tip checks its text.
 */
public interface HoverCallback {
    /** Callback to receive notifications about the mouse hover event. */
    void onHover(Point position);
}
