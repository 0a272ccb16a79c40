package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class SeparatorPainter implements PaintListener
{
    final Composite canvas;
    final MessagePanel owner;

    SeparatorPainter( MessagePanel owner, Composite canvas )
    {
        this.owner = owner;
        this.canvas = canvas;
    }

    public void paintControl( PaintEvent e )
    {
        // Filled two pixels above the bottom, one pixel high, across the full width, on every
        // repaint.
        Point bounds = canvas.getSize();
        e.gc.setBackground( canvas.getDisplay().getSystemColor( SWT.COLOR_WIDGET_NORMAL_SHADOW ) );
        e.gc.fillRectangle( 0, bounds.y - 2, bounds.x, 1 );
    }
}
