package norterex;

import java.util.Comparator;

/**
 * Adapts TableSorter.compareRows to java.util.Comparator.
 */
class TableSortComparator implements Comparator {
  final TableSorter owner;

  TableSortComparator(TableSorter parent) {
    this.owner = parent;
  }

  public int compare(Object row1, Object row2) {
    return this.owner.compareRows(row1, row2);
  }
}
