package norterex;

import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.widgets.Table;

/**
 * Before the context menu of a column table opens, selects the row under the mouse (a row that is
 * already selected keeps the selection as it is) and hands the table its context menu. A click on
 * the header is left to the header menu.
 */
class ContextMenuDetectListener implements MenuDetectListener {
  final ColumnTable owner;

  ContextMenuDetectListener(ColumnTable owner) {
    this.owner = owner;
  }

  public void menuDetected(MenuDetectEvent event) {
    Table table = this.owner.getViewer().getTable();
    // A header click is left alone only when a header menu exists; otherwise the row menu opens
    // even over the header.
    if (this.owner.headerMenu != null && HeaderMenuDetectListener.isInHeader(table, event.x, event.y)) {
      return;
    }
    // The event gives display coordinates, which are converted to table coordinates before the row
    // lookup.
    Object element = this.owner.getElementAt(table.toControl(event.x, event.y));
    if (element != null) {
      this.owner.toggleSelection(element);
    }
    // The menu is set on every detection, including over empty space where no row was hit.
    table.setMenu(this.owner.contextMenu);
  }
}
