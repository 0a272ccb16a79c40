package norterex;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * Paints with the last pixel column as right edge.
 */
class FlowPaintListener implements PaintListener {

    final FlowCanvas canvas;

    FlowPaintListener(FlowCanvas flowCanvas) {
        this.canvas = flowCanvas;
    }

    public void paintControl(PaintEvent paintEvent) {
        this.canvas.paintLinks(paintEvent.width - 1, paintEvent.gc, this.canvas.links);
    }
}
