package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One connector of the commit graph, from the row of its start endpoint down to the row of its
 * end endpoint. The layout adds its course row by row as points: a point lies in a column of a
 * row, at the row's center (CENTER_TOP) or at its bottom edge (CENTER_BOTTOM), and is reached by
 * a straight line, a curve, a jump without drawing, or marks an arrow. Each row draws the parts
 * of the course that touch it.
 */
final class RoutePath {
   /**
    * Kinds of point. MOVE jumps without drawing. The two arrow kinds mark an arrow in place.
    */
   private static final int LINE = 0;
   private static final int CURVE = 1;
   private static final int MOVE = 2;
   private static final int ARROW_UP = 3;
   private static final int ARROW_DOWN = 4;

   private final RouteEndpoint start;
   private final RouteEndpoint end;
   /**
    * False for a connector that spans too many rows: it is drawn as an arrow below its start and
    * an arrow above its end, with no line between.
    */
   private final boolean linkable;
   /**
    * Points in the order the layout adds them. The start endpoint's center is not among them;
    * course puts it in front.
    */
   private final List points = new ArrayList();
   /**
    * The joins of all rows; joinsAt picks those of one row.
    */
   private final List joins = new ArrayList();
   /**
    * Null until the layout assigns a lane.
    */
   private Lane lane;

   public RoutePath(RouteEndpoint start, RouteEndpoint end, boolean linkable) {
      if (start == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      if (end == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      }
      this.start = start;
      this.end = end;
      this.linkable = linkable;
   }

   public RouteEndpoint getStart() {
      return start;
   }

   public RouteEndpoint getEnd() {
      return end;
   }

   /**
    * The data of the end endpoint, as the graph knows the child.
    */
   public Object endValue() {
      return end.getData();
   }

   public Lane getLane() {
      return lane;
   }

   public void setLane(Lane lane) {
      this.lane = lane;
   }

   /**
    * The color of the lane; gray while no lane is assigned.
    */
   public RgbColor getTrack() {
      return lane != null ? lane.getColor() : RgbColor.GRAY;
   }

   /**
    * True for a connector drawn as two arrows instead of one line.
    */
   public boolean isReversed() {
      return !linkable;
   }

   /**
    * The column of the last point; the column of the start endpoint before any was added.
    */
   public int getLastPos() {
      // The endpoint's getHeight value serves as its column, here and in course.
      return points.isEmpty() ? start.getHeight() : ((Point) points.get(points.size() - 1)).column;
   }

   public void addLine(Commit row, int column, Alignment alignment) {
      add(LINE, row, column, alignment);
   }

   public void addCurve(Commit row, int column, Alignment alignment) {
      add(CURVE, row, column, alignment);
   }

   public void addMove(Commit row, int column, Alignment alignment) {
      add(MOVE, row, column, alignment);
   }

   public void addArrowUp(Commit row, int column, Alignment alignment) {
      add(ARROW_UP, row, column, alignment);
   }

   public void addArrowDown(Commit row, int column, Alignment alignment) {
      add(ARROW_DOWN, row, column, alignment);
   }

   /**
    * Notes that a connector from the given endpoint joins this one at the given row; the row
    * hands the joining endpoints to the color scheme when it draws this connector.
    */
   public void addJoin(RouteEndpoint from, RouteEndpoint at) {
      joins.add(new Join(from, at));
   }

   /**
    * Drops a point that repeats the one before it, which happens when the layout draws a column
    * down to the bottom of a row that the connector already reached.
    */
   public void simplify() {
      // Walks backwards so a removal does not shift the points still to check. A run of three
      // equal lines ends as one. A line that repeats a MOVE's spot is kept.
      for (int i = points.size() - 1; i > 0; i--) {
         Point point = (Point) points.get(i);
         Point previous = (Point) points.get(i - 1);
         if (point.kind == LINE && previous.kind != MOVE && point.sameSpot(previous)) {
            points.remove(i);
         }
      }
   }

   /**
    * The column of the connector at the row: that of its last point there, or -1 when it does not
    * reach the row.
    */
   public int offsetAt(RouteEndpoint row) {
      // -1 lies outside every column.
      Point point = lastPointAt(row);
      return point != null ? point.column : -1;
   }

   /**
    * The mark the connector leaves at the row, or null when it does not reach the row.
    */
   public RouteMarker markerAt(RouteEndpoint row) {
      // The point itself is the marker. At the start row, this is the start center.
      return lastPointAt(row);
   }

   /**
    * The kind of the arrow the connector leaves in the column of the row, or null when it leaves
    * none there.
    */
   public PathNodeType arrowAt(RouteEndpoint row, int column) {
      // Only the added points are searched; the first arrow found in that column wins.
      for (Object o : points) {
         Point point = (Point) o;
         if (point.row == row && point.column == column) {
            if (point.kind == ARROW_UP) {
               return PathNodeType.ARROW_UP;
            }
            if (point.kind == ARROW_DOWN) {
               return PathNodeType.ARROW_DOWN;
            }
         }
      }
      return null;
   }

   /**
    * The number of lanes the connector needs at the row: one more than the rightmost column of
    * the parts drawn there, 0 when none is.
    */
   public int offsetAfter(RouteEndpoint row) {
      // Example: a line from column 1 of row r to column 3 of the next row gives 4 at r (3 + 1),
      // and 4 at the next row.
      int result = 0;
      List course = course();
      for (int i = 0; i < course.size(); i++) {
         Point point = (Point) course.get(i);
         Point previous = i > 0 ? (Point) course.get(i - 1) : null;
         // A step counts for the row it leaves too, unless it is a MOVE, which draws nothing.
         if (point.row == row || (previous != null && previous.row == row && point.kind != MOVE)) {
            result = Math.max(result, point.column + 1);
            // Both ends of a drawn step count, so a diagonal widens the row to its farther column.
            if (previous != null && point.kind != MOVE) {
               result = Math.max(result, previous.column + 1);
            }
         }
      }
      return result;
   }

   /**
    * Draws the parts of the course that touch the row: every step that ends in the row or starts
    * from it, and the arrows in the row.
    */
   public void draw(RouteEndpoint row, GraphCellGeometry grid, PathCollector collector) {
      collector.beginRoute(this, joinsAt(row));
      List course = course();
      Point previous = null;
      for (int i = 0; i < course.size(); i++) {
         Point point = (Point) course.get(i);
         // A step is drawn in both rows it touches, so each row draws its half and the halves
         // meet.
         boolean touches = point.row == row || (previous != null && previous.row == row);
         if (touches && previous != null) {
            float x0 = grid.getCenterX(previous.column);
            float y0 = yOf(previous, grid);
            float x1 = grid.getCenterX(point.column);
            float y1 = yOf(point, grid);
            // MOVE and arrow points draw no step; a MOVE only moves the pen through previous.
            if (point.kind == LINE) {
               collector.moveTo(x0, y0);
               collector.lineTo(x1, y1);
            } else if (point.kind == CURVE) {
               // Both control points sit at the middle height, so the curve leaves and arrives
               // vertically. Example: y0 = 10 and y1 = 30 put both at y = 20.
               float middle = (y0 + y1) / 2;
               collector.moveTo(x0, y0);
               collector.curveTo(x0, middle, x1, middle, x1, y1);
            }
         }
         if (point.row == row && (point.kind == ARROW_UP || point.kind == ARROW_DOWN)) {
            // The head scales with the cell, at least 1 pixel each way. Example: a 20x16 cell
            // gives dx = 4 and dy = 4.
            int dx = Math.max(1, grid.getCellWidth() / 5);
            int dy = Math.max(1, grid.getCellHeight() / 4);
            collector.drawArrowHead(grid.getCenterX(point.column), (int) yOf(point, grid), dx,
                  point.kind == ARROW_UP ? dy : -dy);
         }
         // Arrows mark a point of the course without moving it.
         if (point.kind != ARROW_UP && point.kind != ARROW_DOWN) {
            previous = point;
         }
      }
   }

   @Override
   public String toString() {
      return start.getData() + "->" + end.getData();
   }

   private void add(int kind, Commit row, int column, Alignment alignment) {
      if (row == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      // The row must be a RouteEndpoint; any other Commit fails here with ClassCastException.
      points.add(new Point(kind, (RouteEndpoint) row, column, alignment));
   }

   /**
    * The points with the start endpoint's center in front.
    */
   private List course() {
      List course = new ArrayList(points.size() + 1);
      // Built anew on each call. The start sits at the center of its own row, in its getHeight
      // column.
      course.add(new Point(MOVE, start, start.getHeight(), Alignment.CENTER_TOP));
      course.addAll(points);
      return course;
   }

   /**
    * Searches from the end, so when the course is in a row more than once, the later point wins.
    */
   private Point lastPointAt(RouteEndpoint row) {
      List course = course();
      for (int i = course.size() - 1; i >= 0; i--) {
         Point point = (Point) course.get(i);
         if (point.row == row) {
            return point;
         }
      }
      return null;
   }

   private List joinsAt(RouteEndpoint row) {
      if (joins.isEmpty()) {
         // The shared empty list cannot be added to.
         return Collections.emptyList();
      }
      List result = new ArrayList();
      for (int i = 0; i < joins.size(); i++) {
         Join join = (Join) joins.get(i);
         if (join.at == row) {
            result.add(join.from);
         }
      }
      return result;
   }

   private static float yOf(Point point, GraphCellGeometry grid) {
      // CENTER_BOTTOM lies on the row's bottom edge: top plus cell height. Any other alignment
      // uses the row's center. The row's getWidth value is its row index for the grid.
      return point.alignment == Alignment.CENTER_BOTTOM
            ? grid.getY(point.row.getWidth()) + grid.getCellHeight()
            : grid.getCenterY(point.row.getWidth());
   }

   /**
    * One point of the course, which is also the mark the connector leaves in its row.
    */
   private static final class Point implements RouteMarker {
      final int kind;
      final RouteEndpoint row;
      final int column;
      final Alignment alignment;

      Point(int kind, RouteEndpoint row, int column, Alignment alignment) {
         this.kind = kind;
         this.row = row;
         this.column = column;
         this.alignment = alignment;
      }

      /**
       * Kind is not compared; only row, column and alignment decide.
       */
      boolean sameSpot(Point other) {
         return row == other.row && column == other.column && alignment == other.alignment;
      }

      @Override
      public String toString() {
         return row.getWidth() + ":" + column + " " + alignment;
      }
   }

   /**
    * A connector from the endpoint "from" that meets this one at the row "at".
    */
   private static final class Join {
      final RouteEndpoint from;
      final RouteEndpoint at;

      Join(RouteEndpoint from, RouteEndpoint at) {
         this.from = from;
         this.at = at;
      }
   }
}
