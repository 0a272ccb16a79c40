package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

final class OutlinePaintListener implements PaintListener {
  final Composite composite;

  OutlinePaintListener(Composite composite) {
    this.composite = composite;
  }

  public void paintControl(PaintEvent event) {
    event.gc.setForeground(composite.getDisplay().getSystemColor(SWT.COLOR_RED));
    Point size = composite.getSize();
    // Width and height minus one keep the right and bottom edges inside the client area.
    event.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
  }
}
