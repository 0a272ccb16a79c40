package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Keeps the only column of a single-column table as wide as the table's client area.
 */
final class SingleColumnResizer extends ControlAdapter {
  final ColumnTable owner;
  final Table table;
  final TableColumn column;

  SingleColumnResizer(ColumnTable owner, Table table, TableColumn column) {
    this.owner = owner;
    this.table = table;
    this.column = column;
  }

  public void controlResized(ControlEvent e) {
    int width = this.table.getClientArea().width;
    // A zero width, as before the table is shown, is skipped, and an unchanged width is not set
    // again, avoiding needless relayout.
    if (width > 0 && this.column.getWidth() != width) {
      this.column.setWidth(width);
    }
  }
}
