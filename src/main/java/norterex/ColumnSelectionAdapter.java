package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

class ColumnSelectionAdapter extends SelectionAdapter {
  final TableColumn column;
  final TableSorter owner;

  ColumnSelectionAdapter(TableSorter parent, TableColumn column) {
    this.owner = parent;
    this.column = column;
  }

  /**
   * Each header click changes the sort order through toggleSort.
   */
  public void widgetSelected(SelectionEvent e) {
    this.owner.toggleSort(this.column);
  }
}
