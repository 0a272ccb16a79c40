package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Stores the width of a resized column as the column's state, so the width is kept when the
 * columns are rebuilt and when the layout is saved. Like packing, an empty table stores nothing.
 */
final class ColumnWidthListener extends ControlAdapter {
  final ColumnTable owner;
  final ColumnSpec column;
  final TableColumn tableColumn;

  ColumnWidthListener(ColumnTable owner, ColumnSpec column, TableColumn tableColumn) {
    this.owner = owner;
    this.column = column;
    this.tableColumn = tableColumn;
  }

  public void controlResized(ControlEvent e) {
    int width = this.tableColumn.getWidth();
    // A width of 0 is never stored, and nothing is stored while the table has no rows, so such
    // resizes leave the kept width as it was.
    if (width > 0 && !this.owner.getRows().isEmpty()) {
      this.owner.selectionModel.getState(this.column).setValue(Integer.valueOf(width));
    }
  }
}
