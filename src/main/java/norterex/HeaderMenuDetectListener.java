package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;

/**
 * Shows the column menu for a right-click on the table header and the context menu elsewhere; the
 * column menu is rebuilt each time so it lists the current columns.
 */
class HeaderMenuDetectListener implements Listener {
  final ColumnTable owner;
  final Table table;

  HeaderMenuDetectListener(ColumnTable owner, Table table) {
    this.owner = owner;
    this.table = table;
  }

  /**
   * Takes display coordinates, as menu detect events give them. True only while the header is
   * visible and the point lies in the header-height band at the top of the client area.
   */
  static boolean isInHeader(Table table, int displayX, int displayY) {
    Point point = table.toControl(displayX, displayY);
    Rectangle area = table.getClientArea();
    return table.getHeaderVisible() && area.y <= point.y && point.y < area.y + table.getHeaderHeight();
  }

  public void handleEvent(Event event) {
    // Without a column menu, the context menu is used even on the header.
    if (this.owner.headerMenu != null && isInHeader(this.table, event.x, event.y)) {
      this.owner.rebuildHeaderMenu(this.table);
      this.table.setMenu(this.owner.headerMenu);
    }
    else {
      this.table.setMenu(this.owner.contextMenu);
    }
  }
}
