package norterex;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.graphics.Point;

/**
 * Runs the table's action when a row is double clicked with the left button; a double click
 * below the last row does nothing.
 */
final class ActionMouseListener extends MouseAdapter {
  final ColumnTable owner;
  final UiAction action;

  ActionMouseListener(ColumnTable owner, UiAction action) {
    this.owner = owner;
    this.action = action;
  }

  @Override
  public void mouseDoubleClick(MouseEvent e) {
    // Button 1 is the left button; double clicks on any widget other than a Table are ignored.
    if (e.button != 1 || !(e.widget instanceof Table)) {
      return;
    }
    // Null when the point lies below the last row or outside any item.
    TableItem item = ((Table) e.widget).getItem(new Point(e.x, e.y));
    if (item != null) {
      // The hit row is not handed on; it only decides whether the action runs.
      action.run();
    }
  }
}
