package norterex;

/**
 * Pixel geometry of the graph cells of one row: columns are cellWidth wide and rows cellHeight
 * high; firstColumn and firstRow are the pixel position where the endpoint's row starts. Paths of
 * the row ask it where a lane of a row lies. Example: cells of 20 pixels drawn at (0, 0) for row 3
 * give lane 2 of row 4 the center (50, 30).
 */
final class GraphCellGeometry {
   final RouteEndpoint endpoint;
   private final int cellWidth;
   private final int cellHeight;
   private final int firstColumn;
   private final int firstRow;

   GraphCellGeometry(RouteEndpoint endpoint, int cellWidth, int cellHeight, int firstColumn, int firstRow) {
      this.endpoint = endpoint;
      this.cellWidth = cellWidth;
      this.cellHeight = cellHeight;
      this.firstColumn = firstColumn;
      this.firstRow = firstRow;
   }

   public int getCellWidth() {
      return this.cellWidth;
   }

   public int getCellHeight() {
      return this.cellHeight;
   }

   /**
    * The left edge of the lane.
    */
   public int getX(int column) {
      return this.firstColumn + column * this.cellWidth;
   }

   /**
    * The top edge of the row.
    */
   public int getY(int row) {
      // Rows count from the endpoint's row, read through getWidth(). With firstRow 0, cells 20
      // high and the endpoint at row 3, row 4 starts at 20.
      return this.firstRow + (row - this.endpoint.getWidth()) * this.cellHeight;
   }

   public int getCenterX(int column) {
      // Integer division rounds the center down, so a width of 15 puts the center 7 pixels in.
      return getX(column) + this.cellWidth / 2;
   }

   public int getCenterY(int row) {
      return getY(row) + this.cellHeight / 2;
   }
}
