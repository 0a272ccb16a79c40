package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;

/**
 * Collects one PathRenderer per route. Each path command goes to the route begun last, so drawing
 * before beginRoute or after finishPaths throws NullPointerException.
 */
final class PathCollector implements PathCanvas {
    private final org.eclipse.swt.graphics.GC gc;
    private final GraphColorScheme shapeBuilder;
    private final List paths = new ArrayList();
    private final boolean fill;
    private final boolean stroke;
    private PathRenderer currentPath;

    public PathCollector(final GC gc, final GraphColorScheme shapeBuilder, final boolean fill, final boolean stroke) {
        this.gc = gc;
        this.shapeBuilder = shapeBuilder;
        this.fill = fill;
        this.stroke = stroke;
    }

    /**
     * Adds a triangle with its tip at (x,y) and its base dy below it. With x=10, y=10, dx=3, dy=4
     * the points are (7,14), (10,10) and (13,14).
     */
    public void drawArrowHead(final int x, final int y, final int dx, final int dy) {
        this.currentPath.addPolygon(x - dx, y + dy, x, y, x + dx, y + dy);
    }

    /**
     * Closes the previous route first, so the result keeps the routes in the order they were
     * begun.
     */
    public void beginRoute(final RoutePath route, final List lines) {
        this.finishPaths();
        this.currentPath = new PathRenderer(this.gc);
        this.shapeBuilder.fillColors(route, lines, this.fill, this.stroke, this.currentPath);
    }

    public void readCurrentPoint(final float[] out) {
        this.currentPath.getPath().getCurrentPoint(out);
    }

    public void curveTo(final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
        this.currentPath.getPath().cubicTo(x1, y1, x2, y2, x3, y3);
    }

    public void moveTo(final float x, final float y) {
        this.currentPath.getPath().moveTo(x, y);
    }

    public void lineTo(final float x, final float y) {
        this.currentPath.getPath().lineTo(x, y);
    }

    /**
     * Returns the internal list itself, not a copy. Repeated calls return the same growing list.
     */
    public List finishPaths() {
        if (this.currentPath != null) {
            this.paths.add(this.currentPath);
            this.currentPath = null;
        }
        return this.paths;
    }
}
