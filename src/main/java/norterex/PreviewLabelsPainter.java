package norterex;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

class PreviewLabelsPainter implements PaintListener {
  final PreviewLabels owner;
  PreviewLabelsPainter(PreviewLabels labels) {
    owner = labels;
  }

  @Override
  public void paintControl(PaintEvent e) {
    ColorScheme theme = this.owner.getTheme();
    e.gc.setForeground(theme.getForeground());

    Control parent = (Control)e.widget;
    Point size = parent.getSize();
    // One pixel is subtracted because the rectangle's width and height are inclusive, which keeps
    // the right and bottom edges visible.
    e.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
  }
}
