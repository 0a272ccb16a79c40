package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;

/**
 * Multi-column row sorting: sortOrder lists the columns by priority, primary first, and the header
 * shows only the primary column.
 */
final class TableSorter {
  /**
   * Maps each registered TableColumn to its SortedColumn; sorting by a column that is not
   * registered throws.
   */
  private final Map columnInfo;
  private final List sortOrder;
  private final Table table;
  private final Refreshable onSort;

  public TableSorter(Table table, Refreshable refreshable) {
    if (table == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.columnInfo = new HashMap();
      this.sortOrder = new LinkedList();
      this.onSort = refreshable;
      this.table = table;
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    Iterator iterator = this.sortOrder.iterator();

    while(iterator.hasNext()) {
      SortedColumn column = (SortedColumn)iterator.next();
      if (sb.length() > 0) {
        sb.append(", ");
      }

      sb.append(column.toString());
    }

    // For example, "(a, b)", or "()" when nothing is sorted.
    sb.insert(0, '(');
    sb.append(')');
    return sb.toString();
  }

  public Comparator getComparator() {
    // The comparator reads the live sort order, so later changes to the order affect sorts it
    // performs.
    return new TableSortComparator(this);
  }

  public void registerColumn(@NotNull TableColumn column, @NotNull ValueComparator comparator) {
    if (column == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (comparator == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      column.addSelectionListener(new ColumnSelectionAdapter(this, column));
      // Registering the same column again adds a second listener and replaces its entry in the
      // map.
      this.columnInfo.put(column, new SortedColumn(comparator, column));
    }
  }

  public List getColumns() {
    List columns = new ArrayList(this.sortOrder.size());
    Iterator iterator = this.sortOrder.iterator();

    while(iterator.hasNext()) {
      SortedColumn sortedColumn = (SortedColumn)iterator.next();
      columns.add(sortedColumn.column);
    }

    return columns;
  }

  public boolean isDescending(TableColumn column) {
    SortedColumn sci = (SortedColumn)this.columnInfo.get(column);
    if (sci == null) {
      throw new CheckFailedException("column " + column.getText() + " has not been registered for sorting");
    } else {
      return sci.descending;
    }
  }

  /**
   * Clears only the order list; the header stays as it was until applySortIndicator runs.
   */
  public void clearSort() {
    this.sortOrder.clear();
  }

  public void addSort(@NotNull TableColumn column, boolean descending) {
    if (column == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      SortedColumn sci = (SortedColumn)this.columnInfo.get(column);
      if (sci == null) {
        throw new CheckFailedException("column " + column.getText() + " has not been registered for sorting");
      } else {
        // The direction is stored on the shared SortedColumn. Adding a column that is already in
        // the order puts it in the list twice.
        sci.descending = descending;
        this.sortOrder.add(sci);
      }
    }
  }

  public void applySortIndicator() {
    // With an empty order the header indicator is cleared but onSort is not refreshed, so the rows
    // keep their current order.
    if (this.sortOrder.isEmpty()) {
      this.table.setSortColumn(null);
      this.table.setSortDirection(SWT.NONE);
    } else {
      SortedColumn sci = (SortedColumn)this.sortOrder.get(0);
      this.table.setSortColumn(sci.column);
      this.table.setSortDirection(sci.getSortStyle());
      this.onSort.refresh();
    }
  }

  public void removeColumns(@NotNull List tcs) {
    if (tcs == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      boolean modified = false;
      Iterator iterator = tcs.iterator();

      while(iterator.hasNext()) {
        TableColumn tc = (TableColumn)iterator.next();
        SortedColumn sci = (SortedColumn)this.columnInfo.remove(tc);
        // Only removing a column that was part of the order counts as a change, and only then is
        // the indicator updated.
        if (sci != null && this.sortOrder.remove(sci)) {
          modified = true;
        }
      }

      if (modified) {
        this.applySortIndicator();
      }

    }
  }

  // Clicking the primary sort column flips its direction; any other column becomes the primary one.
  final void toggleSort(@NotNull TableColumn column) {
    if (column == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      SortedColumn sci = (SortedColumn)Guard.requireNonNull(this.columnInfo.get(column));
      boolean first = true;
      Iterator iterator = this.sortOrder.iterator();

      SortedColumn existing;
      do {
        // Reaching the end means the column was not in the order: it becomes primary and starts
        // ascending.
        if (!iterator.hasNext()) {
          sci.descending = false;
          this.sortOrder.add(0, sci);
          this.applySortIndicator();
          return;
        }

        existing = (SortedColumn)iterator.next();
        if (existing == sci) {
          if (first) {
            sci.descending = !sci.descending;
          } else {
            // Removing through the iterator avoids a ConcurrentModificationException; the column
            // then moves to the front and keeps its direction.
            iterator.remove();
            this.sortOrder.add(0, sci);
          }

          this.applySortIndicator();
          return;
        }

        first = false;
      } while(existing != sci);

    }
  }

  /**
   * Compares the columns in priority order and returns the first non-zero result; 0 means the rows
   * are equal on every column.
   */
  int compareRows(Object row1, Object row2) {
    Iterator iterator = this.sortOrder.iterator();

    while(iterator.hasNext()) {
      SortedColumn sci = (SortedColumn)iterator.next();
      int result = sci.sorter.compare(row1, row2, sci.descending);
      if (result != 0) {
        return result;
      }
    }

    return 0;
  }
}
