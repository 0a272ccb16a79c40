package norterex;

/**
 * Watches the selection of the log window for the navigator: when rows are shown but none is
 * selected any more, the navigator selects its first row, so there is always a revision to step
 * from.
 */
final class RevisionWatcher implements Performable {
    private final CommitNavigator navigator;

    RevisionWatcher(CommitNavigator navigator) {
        this.navigator = navigator;
    }

    public void perform() {
        ColumnTable table = navigator.selectionModel;
        // A missing or empty table is skipped, so an empty log never forces a selection, and an
        // existing selection is never changed.
        if (table != null && table.getRowCount() > 0 && table.getSingleSelection() == null) {
            navigator.navigateRelative(0);
        }
    }
}
