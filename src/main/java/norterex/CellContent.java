package norterex;

import org.eclipse.swt.widgets.Event;

/**
 * Paints one indexed cell at x,y; reports the cell width and height.
 */
public interface CellContent {
  void paintCell(int index, int x, int y, Event event);
  
  int getCellWidth();
  
  int getCellHeight();
}
