package norterex;

/**
 * Sorts the table's rows again when the sort column or direction changed.
 */
final class TableResorter implements Refreshable {

    final ColumnTable table;
    final AbstractTableContentProvider contentProvider;

    TableResorter(ColumnTable table, AbstractTableContentProvider contentProvider) {
        this.table = table;
        this.contentProvider = contentProvider;
    }

    public void refresh() {
        // Reset before the rows are set again, so the provider starts from a clean state.
        contentProvider.reset();
        table.setRows(table.getRows(), true, true);
    }
}
