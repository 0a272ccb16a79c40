package norterex;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Toggles an element's state on a left click inside the toggle square, then redraws that cell.
 */
class ClickListener implements Listener {
    final NodeTreeView owner;
    final TriStateHandler model;
    final StyledLabelProvider labelProvider;

    ClickListener(StyledLabelProvider labelProvider, NodeTreeView owner,
            TriStateHandler model) {
        this.labelProvider = labelProvider;
        this.owner = owner;
        this.model = model;
    }

    @Override
    public void handleEvent(Event event) {
        if (event.button != 1) {
            return;
        }

        ViewerCell cell = owner.getViewer().getCell(new Point(event.x, event.y));

        if (cell == null) {
            return;
        }

        Object element = cell.getElement();

        if (labelProvider.getCellStyle(element).isUnknown()) {
            return;
        }

        if (!labelProvider.isToggleVisible(element)) {
            return;
        }

        Rectangle cellBounds = cell.getBounds();
        Point localClick = new Point(event.x - cellBounds.x,
                event.y - cellBounds.y);

        // On macOS the toggle is painted 4 pixels further in (layoutCell), and the click is
        // shifted to match.
        if (Platform.isMac()) {
            localClick.x -= 5;
            localClick.y -= 5;
        }

        // A temporary GC is created only to measure the toggle and disposed right after.
        GC gc = new GC(owner.getControl());
        int toggleSize = Painter.getToggleSize(gc);

        gc.dispose();

        // The toggle is vertically centered in the cell like in the painter; clicks above, below
        // or right of it are ignored.
        int toggleY = Math.max(0, (cellBounds.height - toggleSize) / 2);

        if ((localClick.x < 0) || (localClick.y < toggleY)) {
            return;
        } else {
            if (localClick.x > toggleSize) {
                return;
            } else if (localClick.y > (toggleY + toggleSize)) {
                return;
            } else {
                model.setState(element);
                owner.getControl().redraw(cellBounds.x, cellBounds.y,
                        cellBounds.width, cellBounds.height, true);

                return;
            }
        }
    }
}
