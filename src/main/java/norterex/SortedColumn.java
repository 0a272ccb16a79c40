package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;

/**
 * Pairs a column with the comparator that orders its rows and the current sort direction.
 */
final class SortedColumn {
    final ValueComparator sorter;
    final TableColumn column;
    /**
     * Starts false, so a newly sorted column is ascending.
     */
    boolean descending;

    SortedColumn(@NotNull ValueComparator sorter, @NotNull TableColumn column) {
        this.sorter = sorter;
        this.column = column;
    }

    /**
     * Maps the direction to the SWT sort indicator, ascending unless descending is set.
     */
    public int getSortStyle() {
        return descending ? SWT.DOWN : SWT.UP;
    }

    @Override
    public String toString() {
        // Gives text such as "Name ^" when ascending and "Name v" when descending.
        return column.getText() + ' ' + (descending ? 'v' : '^');
    }
}
