package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * Draws the node marker as a square outline with a 2-pixel line, centred on the node. Nothing is
 * drawn when foreground is null.
 */
final class SquareMarkerRenderer extends GraphNodeStyle {
    @Override
    public void draw(GC gc, final int nodeHeight, final int borderX, final int borderY, final Color foreground, final Color background) {
        final int circleRadius = nodeHeight / 2;
        final int xOffset = borderX + circleRadius;
        if (foreground == null) return;
        final int initialLineWidth = gc.getLineWidth();
        final Color initialForeground = gc.getForeground();
        try {
            gc.setLineWidth(2);
            final int yOffset = borderY + circleRadius;
            // With nodeHeight 10 and border (0,0), the centre is (5,5) and the corners run from
            // (2,2) to (9,9). The square therefore sits one pixel right of and below the centre.
            final int[] vertices = {
                    xOffset - 3, yOffset - 3, xOffset + 4, yOffset
                    - 3, xOffset + 4, yOffset + 4, xOffset - 3,
                    yOffset + 4
            };
            gc.setForeground(foreground);
            gc.drawPolygon(vertices);
        } finally {
            gc.setLineWidth(initialLineWidth);
            gc.setForeground(initialForeground);
        }
    }
}
