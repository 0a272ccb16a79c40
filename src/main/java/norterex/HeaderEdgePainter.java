package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * Paints a shadow edge whose two lines meet at one corner pixel. The bottom line ends one column
 * before the right line, and the right line includes the bottom line's row.
 */
class HeaderEdgePainter implements PaintListener
{
	final Composite composite;
	final Wizard owner;

	HeaderEdgePainter(Wizard owner, Composite composite)
	{
		this.owner = owner;
		this.composite = composite;
	}

	public void paintControl(PaintEvent e)
	{
		// The size is read at paint time, so the lines follow resizes.
		Point size = composite.getSize();

		// Draws one-pixel lines, one pixel in from the bottom and right edges. For a 100x40
		// composite that is row 38 and column 98.
		e.gc.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		// bottom
		e.gc.fillRectangle(0, size.y - 2, size.x - 2, 1);
		// right
		e.gc.fillRectangle(size.x - 2, 0, 1, size.y - 1);
	}
}
