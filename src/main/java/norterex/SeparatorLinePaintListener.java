package norterex;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * With a default state, draws edge lines on the side given by the pane state and then on the side
 * given by the default. Without one, it frames both sides and draws the bottom edge only if the
 * divider is shown.
 */
class SeparatorLinePaintListener implements PaintListener {
    final Boolean defaultValue;
    final boolean drawBottom;
    final CollapsiblePane owner;

    SeparatorLinePaintListener(CollapsiblePane owner, Boolean defaultValue, boolean drawBottom) {
        this.owner = owner;
        this.defaultValue = defaultValue;
        this.drawBottom = drawBottom;
    }

    public void paintControl(PaintEvent e) {
        e.gc.setForeground(this.owner.settings.getForeground());
        if (this.defaultValue != null) {
            if (this.owner.isBottomVisible()) {
                CollapsiblePane.drawVerticalLine(e, this.owner.isExpanded());
            } else if (this.owner.isMainVisible()) {
                CollapsiblePane.drawVerticalLine(e, true);
            }

            CollapsiblePane.drawVerticalLine(e, this.defaultValue.booleanValue());
        } else {
            CollapsiblePane.drawVerticalLine(e, true);
            CollapsiblePane.drawVerticalLine(e, false);
            if (this.drawBottom) {
                CollapsiblePane.drawHorizontalLine(e, false);
            }
        }

    }
}
