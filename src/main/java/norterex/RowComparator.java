package norterex;

import java.util.Comparator;

/**
 * Orders the table's rows by the column sorter; its toString names the sort order for the log.
 */
final class RowComparator implements Comparator {
  final ColumnTable table;
  private final Comparator comparator;

  RowComparator(ColumnTable table, Comparator comparator) {
    this.table = table;
    this.comparator = comparator;
  }

  /**
   * Delegates unchanged; the table is used only by toString.
   */
  public int compare(Object row1, Object row2) {
    return this.comparator.compare(row1, row2);
  }

  @Override
  public String toString() {
    // Reads the table's sorter on each call, so a sorter changed later is named.
    return String.valueOf(this.table.columnSorter);
  }
}
