package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * Draws the node marker as a diamond outline with a 2-pixel line around the node centre. Nothing
 * is drawn when foreground is null.
 */
final class DiamondMarkerRenderer extends GraphNodeStyle {
    @Override
    public void draw(GC gc, final int nodeHeight, final int borderX, final int borderY, final Color foreground, final Color background) {
        final int circleRadius = nodeHeight / 2;
        final int xOffset = borderX + circleRadius;
        if (foreground == null) return;
        final int initialLineWidth = gc.getLineWidth();
        final Color initialBackground = gc.getBackground();
        final Color initialForeground = gc.getForeground();
        try {
            gc.setLineWidth(2);
            final int yOffset = borderY + circleRadius;
            final int[] vertices = {
                    xOffset - 3,
                    yOffset,
                    xOffset,
                    yOffset + 4,
                    xOffset + 4,
                    yOffset,
                    xOffset,
                    yOffset - 3
            };
            // These two lines move the left point's x and the top point's y out by one more pixel.
            // With centre (5,5) the points become (1,5), (5,9), (9,5) and (5,1), each 4 pixels
            // from the centre.
            vertices[0]--;
            vertices[vertices.length-1]--;
            gc.setForeground(foreground);
            gc.drawPolygon(vertices);
        } finally {
            gc.setLineWidth(initialLineWidth);
            gc.setBackground(initialBackground);
            gc.setForeground(initialForeground);
        }
    }
}
