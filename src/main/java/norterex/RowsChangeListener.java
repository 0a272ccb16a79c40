package norterex;

/**
 * Told when the rows of a column table change.
 */
public interface RowsChangeListener {
    /**
     * Called after the table's rows change. No details are passed.
     */
    void rowsChanged();
}
