package norterex;

import java.util.Iterator;

/**
 * Keeps the navigator's table on the revision that the log window has selected in its files view:
 * performed at once and on every change of the selection.
 */
final class RevisionLoader implements Performable {
    private final CommitNavigator navigator;
    private final RevisionListModel model;

    RevisionLoader(CommitNavigator navigator, RevisionListModel model) {
        this.navigator = navigator;
        this.model = model;
    }

    public void perform() {
        ColumnTable table = navigator.selectionModel;
        CommitData selected = model.getSelectedRefRow();
        // The table is set after the first load; until then there is nothing to show.
        if (table == null || selected == null) {
            return;
        }
        for (Iterator it = table.getSortedRows().iterator(); it.hasNext(); ) {
            ChangedFileRow row = (ChangedFileRow) it.next();
            // A row must match both the selected repository and its head; the first match in
            // sorted order wins.
            if (row.getEntry().equals(selected.getRepo()) && Equality.equal(row.getId(), selected.getHead())) {
                // A row that is already the single selection is left alone, so no needless
                // reselect happens.
                if (table.getSingleSelection() != row) {
                    table.select(row);
                }
                return;
            }
        }
    }
}
