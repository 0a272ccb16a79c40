package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;

/**
 * One route's path plus its arrow-head polygons. draw strokes the path with the set colour at
 * width 3, dashed 2-on 2-off when selected, then draws the polygons solid.
 */
final class PathRenderer implements ColorSink {
    private final Path path;
    private final GC gc;
    private int lineWidth;
    private Color color;
    private List polygons;
    private boolean dashed;
    private boolean filled;

    public PathRenderer(final GC gc) {
        this.lineWidth = 3;
        if (gc == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.gc = gc;
        this.color = this.gc.getDevice().getSystemColor(SWT.COLOR_BLACK);
        this.path = new Path(gc.getDevice());
    }

    public void setColor(final Color color) {
        this.color = color;
    }

    public void setSelected(final boolean selected) {
        this.dashed = selected;
    }

    public void setMerged(final boolean merged) {
        this.filled = merged;
    }

    public Path getPath() {
        return this.path;
    }

    /**
     * Leaves the colour, width, dash and cap it sets on the GC for the caller to manage.
     */
    public void draw() {
        this.gc.setForeground(this.color);
        this.gc.setLineWidth(this.lineWidth);
        this.gc.setLineDash(this.dashed ? new int[]{2, 2} : null);
        this.gc.drawPath(this.path);
        if (this.polygons != null) {
            // The dash is cleared, so arrow heads stay solid even on a dashed path.
            this.gc.setLineDash(null);
            this.gc.setLineCap(SWT.CAP_SQUARE);
            final Iterator i = this.polygons.iterator();
            while (i.hasNext()) {
                final int[] points = (int[]) i.next();
                this.gc.drawPolygon(points);
            }
        }
    }

    public boolean isFilled() {
        return this.filled;
    }

    /**
     * The list is created on first use, so a route without arrow heads has none and draw skips
     * that pass.
     */
    public void addPolygon(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3) {
        if (this.polygons == null) {
            this.polygons = new ArrayList(1);
        }
        this.polygons.add(new int[]{x1, y1, x2, y2, x3, y3});
    }
}
