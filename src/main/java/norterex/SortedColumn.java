package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A column registered for sorting: its comparator and the current direction, which the sorter
 * flips in place.
 */
final class SortedColumn {
  final ValueComparator sorter;
  final TableColumn column;
  boolean descending;

  SortedColumn(ValueComparator sorter, TableColumn column) {
    this.sorter = sorter;
    this.column = column;
  }

  /**
   * The header's sort indicator: an up arrow for ascending, a down arrow for descending.
   */
  int getSortStyle() {
    return this.descending ? SWT.DOWN : SWT.UP;
  }

  @Override
  public String toString() {
    // For example "Date desc" or "Name asc".
    return this.column.getText() + (this.descending ? " desc" : " asc");
  }
}
