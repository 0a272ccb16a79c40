package norterex;

import org.eclipse.swt.widgets.Event;

/**
 * Paints one indexed cell at x,y; reports the cell width and height.
 */
public interface CellContent {
  void paint(int x, int y, int height, Event event);

  int getWidth();

  int getHeight();

  // The older names: the same arguments and results as paint, getWidth and getHeight.
  default void paintCell(int index, int x, int y, Event event) {
    paint(index, x, y, event);
  }
  
  default int getCellWidth() {
    return getWidth();
  }
  
  default int getCellHeight() {
    return getHeight();
  }
}
