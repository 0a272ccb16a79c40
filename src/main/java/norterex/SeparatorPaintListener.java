package norterex;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * Draws the divider line along the top of the main composite, in the scheme's foreground color.
 */
class SeparatorPaintListener implements PaintListener {
    final CollapsiblePane owner;

    SeparatorPaintListener(CollapsiblePane owner) {
        this.owner = owner;
    }

    public void paintControl(PaintEvent e) {
        e.gc.setForeground(this.owner.settings.getForeground());
        CollapsiblePane.drawHorizontalLine(e, true);
    }
}
