package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps a table in sync with one observable list, refreshing rows and selection on every change.
 */
public final class SelectionController {
    @NotNull
    private final ColumnTable listView;
    @NotNull
    private final ObservableListListener changeListener;
    private ObservableList current;

    public SelectionController(@NotNull ColumnTable listView) {
        this.listView = listView;
        changeListener = new ControllerRefresher(this);
    }

    public ObservableList getCurrent() {
        return current;
    }

    /**
     * Same list is a no-op; the listener moves from the old list to the new one before refreshing.
     */
    public void setCurrent(ObservableList current) {
        if (this.current == current)
            return;

        if (this.current != null) {
            this.current.removeListener(changeListener);
            this.current = null;
        }
        if (current != null) {
            current.addListener(changeListener);
            this.current = current;
        }

        refresh();
    }

    public ColumnTable getListView() {
        return listView;
    }

    final void onChanged() {
        refresh();
    }

    private void refresh() {
        Fonts.checkUiThread();
        // A null list shows an empty table; the selection is then kept through the update.
        listView.setRows(current != null ? current : Collections.emptyList());
        if (current != null)
            listView.updateSelection(current, listView.getSelectedRows());
    }
}
