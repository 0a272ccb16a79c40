package norterex;

import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;

class CheckBoxLabelProvider extends OwnerDrawLabelProvider {
  final Painter owner;

  CheckBoxLabelProvider(Painter owner) {
    super();
    this.owner = owner;
  }

  /**
   * Empty so the default erase does not paint over the owner-drawn box.
   */
  protected void erase(Event event, Object element) {
  }

  protected void measure(Event event, Object element) {
    if (event == null) {
      return;
    }

    // Box width plus 5 px padding on each side.
    event.width = 5 + Painter.measureBox(event.gc) + 5;
  }

  protected void paint(Event event, Object element) {
    // Records the painted column and, below, the row height; CheckBoxClickListener uses both to
    // hit-test clicks.
    owner.columnIndex = event.index;
    GC gc = event.gc;
    Color normalBackground = gc.getBackground();
    Color normalForeground = gc.getForeground();
    gc.setAntialias(SWT.ON);

    TriStateBoolean checked = TriStateBoolean.of(owner.isChecked(element));

    Painter.drawBox(gc, event.x + 5, event.y, event.height, checked, owner.isCheckable(element));
    // Restores the colors that drawBox may have changed, for the cells painted after this one.
    gc.setBackground(normalBackground);
    gc.setForeground(normalForeground);

    owner.rowHeight = gc.getFontMetrics().getHeight();
  }
}
