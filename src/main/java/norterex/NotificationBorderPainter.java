package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * Paints the rounded border of a notification, gray once it has been published.
 */
class NotificationBorderPainter implements PaintListener {
  final Composite canvas;
  final Notification notification;
  final NotificationPopup popup;

  NotificationBorderPainter(NotificationPopup popup,
                            Composite canvas,
                            Notification notification) {
    this.popup = popup;
    this.canvas = canvas;
    this.notification = notification;
  }

  /**
   * Gray border once published, black while unpublished; queried on every paint, so a repaint
   * reflects the current state.
   */
  public void paintControl(PaintEvent event) {
    Point size = canvas.getSize();
    event.gc.setAntialias(SWT.ON);
    boolean nop = popup.notifier.getStore().isPublished(notification);
    Color color = event.display.getSystemColor(nop ? SWT.COLOR_GRAY : SWT.COLOR_BLACK);
    event.gc.setForeground(color);
    // Width and height minus one keep the right and bottom edges inside the canvas.
    event.gc.drawRoundRectangle(0, 0, size.x - 1, size.y - 1, 10, 10);
  }
}
