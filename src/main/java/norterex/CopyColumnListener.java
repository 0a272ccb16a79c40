package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Copies the cells of the selected rows in the column whose header was right-clicked, one line a
 * row.
 */
final class CopyColumnListener extends SelectionAdapter {
  final ColumnTable owner;
  final Table table;

  CopyColumnListener(ColumnTable owner, Table table) {
    this.owner = owner;
    this.table = table;
  }

  public void widgetSelected(SelectionEvent e) {
    TableColumn column = findColumnAtMenu();
    if (column == null) {
      return;
    }
    // Every column of the table must carry its ColumnSpec under this key.
    ColumnSpec definition = (ColumnSpec) column.getData("miratra.columnDefinition");
    StringBuilder builder = new StringBuilder();
    for (Object element : this.owner.getSelectedElements()) {
      builder.append(definition.getText(element));
      builder.append('\n');
    }
    // When no row is selected nothing is copied, and the clipboard keeps what it had.
    if (builder.length() > 0) {
      UiUtils.copyToClipboard(builder.toString(), this.table.getDisplay());
    }
  }

  /**
   * The column under the point where the header menu was opened, found from the column order
   * and widths as they are shown.
   */
  private TableColumn findColumnAtMenu() {
    if (this.owner.lastPoint == null) {
      return null;
    }
    Point point = this.table.toControl(this.owner.lastPoint);
    ScrollBar bar = this.table.getHorizontalBar();
    // Column positions start left of the visible area by the scrolled amount. With scroll 40 and
    // widths 100 and 80, a click at x 70 hits the second column, which spans 60 to 140.
    int x = bar != null ? -bar.getSelection() : 0;
    for (int index : this.table.getColumnOrder()) {
      TableColumn column = this.table.getColumn(index);
      int width = column.getWidth();
      // The left edge counts and the right edge does not, so a point on a border belongs to the
      // right-hand column.
      if (x <= point.x && point.x < x + width) {
        return column;
      }
      x += width;
    }
    return null;
  }
}
