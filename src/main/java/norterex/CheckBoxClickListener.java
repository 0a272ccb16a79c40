package norterex;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class CheckBoxClickListener implements Listener {
  final ColumnViewer viewer;
  final Control control;
  final ColumnTable listener;
  final Painter owner;

  CheckBoxClickListener(Painter owner, ColumnViewer viewer, Control control, ColumnTable listener) {
    this.owner = owner;
    this.viewer = viewer;
    this.control = control;
    this.listener = listener;
  }

  public void handleEvent(Event event) {
    // Only the primary mouse button toggles a checkbox.
    if (event.button != 1) {
      return;
    }

    ViewerCell cell = viewer.getCell(new Point(event.x, event.y));
    if (cell == null) {
      return;
    }

    // Clicks outside the column last painted by the owner are ignored.
    if (cell.getColumnIndex() != owner.columnIndex) {
      return;
    }

    Rectangle cellBounds = cell.getBounds();
    Point point = new Point(event.x - cellBounds.x, event.y - cellBounds.y);
    // The box is taken as 0.8 of the row height, centred vertically and offset 5 px; for example,
    // rowHeight 20 and cell height 24 give a box of 16 at y 4, covering x 5 to 21.
    int baseSize = (int)(0.8f * owner.rowHeight);
    int y = Math.max(0, (cellBounds.height - baseSize) / 2);
    if (point.x < 5 || point.y < y) {
      return;
    }

    if (point.x > baseSize + 5 || point.y > baseSize + y) {
      return;
    }

    Object item = cell.getElement();
    if (!owner.isCheckable(item)) {
      return;
    }

    owner.setChecked(item, !owner.isChecked(item));
    // Redraws the whole cell at once, without waiting for a model refresh.
    control.redraw(cellBounds.x, cellBounds.y, cellBounds.width, cellBounds.height, true);
    if (listener != null) {
      listener.refresh();
    }
  }
}
