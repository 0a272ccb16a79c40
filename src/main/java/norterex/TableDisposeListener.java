package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class TableDisposeListener implements DisposeListener {
  final ColumnTable table;
  final CommitFilterView owner;
  TableDisposeListener(CommitFilterView owner, ColumnTable table) {
    this.owner = owner;
    this.table = table;
  }

  /**
   * Stores the table's selection so the next panel can restore it.
   */
  public void widgetDisposed(DisposeEvent domEvent0) {
    table.saveSelection(owner.selectedRefs);
  }
}
