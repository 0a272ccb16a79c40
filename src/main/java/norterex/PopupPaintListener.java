package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;

/**
 * Paints the border of a resizable popup, in the band around its content.
 */
class PopupPaintListener implements PaintListener {
  final PopupResizeFrame popup;

  PopupPaintListener(PopupResizeFrame popup) {
    this.popup = popup;
  }

  public void paintControl(PaintEvent event) {
    Point size = popup.shell.getSize();
    event.gc.setForeground(event.display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
    // Width and height less one keep the one-pixel rectangle inside the shell; a 200x100 shell
    // draws from (0,0) to (199,99).
    event.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
  }
}
