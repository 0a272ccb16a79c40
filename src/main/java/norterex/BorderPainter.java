package norterex;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Draws a one pixel frame in the scheme foreground around the widget's full size.
 */
class BorderPainter implements PaintListener {
	final OffsetPane owner;

	BorderPainter(OffsetPane owner) {
		this.owner = owner;
	}

	@Override
	public void paintControl(PaintEvent event) {
		event.gc.setForeground(owner.colorScheme.getForeground());
		Point size = ((Control) event.widget).getSize();
		// Minus one because drawRectangle covers width plus one pixels; a 100 wide widget spans x
		// 0 to 99.
		event.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
	}
}
