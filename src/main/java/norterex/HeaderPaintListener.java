package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Draws the separator line along the bottom edge of the wizard header, between the header and the
 * page.
 */
class HeaderPaintListener implements PaintListener {
  final Wizard wizard;
  final Composite header;

  HeaderPaintListener(Wizard wizard, Composite header) {
    this.wizard = wizard;
    this.header = header;
  }

  public void paintControl(PaintEvent e) {
    Rectangle area = header.getClientArea();
    e.gc.setForeground(header.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
    e.gc.drawLine(area.x, area.y + area.height - 1, area.x + area.width - 1, area.y + area.height - 1);
  }
}
