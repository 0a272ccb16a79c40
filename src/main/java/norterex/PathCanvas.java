package norterex;

import java.util.List;

/**
 * What the routes of the commit graph draw on: each route begins a path, takes path commands and
 * arrow heads, and the finished paths are handed out at the end.
 */
interface PathCanvas {
    void beginRoute(RoutePath route, List lines);

    void moveTo(float x, float y);

    void lineTo(float x, float y);

    void curveTo(float x1, float y1, float x2, float y2, float x3, float y3);

    /**
     * Writes the current point of the path into out.
     */
    void readCurrentPoint(float[] out);

    void drawArrowHead(int x, int y, int dx, int dy);

    /**
     * Called once at the end; returns the paths built so far.
     */
    List finishPaths();
}
