package norterex;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Passes each selection change of the table's viewer on to the table's own selection listeners.
 */
final class ViewerSelectionListener implements ISelectionChangedListener {
  final ColumnTable table;

  ViewerSelectionListener(ColumnTable table) {
    this.table = table;
  }

  public void selectionChanged(SelectionChangedEvent event) {
    // The event is not inspected; each change only schedules a refresh of the table.
    table.scheduleRefresh();
  }
}
