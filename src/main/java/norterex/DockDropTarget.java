package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Lets the user move a dock item by dragging its tab: dropped on the tab row of another folder, the
 * item joins that folder; dropped on the content of a folder, it gets a new folder beside it, on
 * the side of the nearest edge.
 */
final class DockDropTarget {
    final DockManager manager;
    private QTabItem draggedTab;
    private CustomTabFolder sourceFolder;
    private final Listener dropListener = new Listener() {
        public void handleEvent(Event event) {
            if (event.type == SWT.KeyDown && event.keyCode != SWT.ESC) {
                return;
            }
            endDrag(event.type == SWT.MouseUp);
        }
    };

    DockDropTarget(DockManager manager) {
        this.manager = manager;
    }

    /**
     * A drag that starts in the folder takes its active tab along.
     */
    void hookListeners(final CustomTabFolder folder) {
        folder.addListener(SWT.DragDetect, new Listener() {
            public void handleEvent(Event event) {
                startDrag(folder);
            }
        });
    }

    private void startDrag(CustomTabFolder folder) {
        if (this.draggedTab != null) {
            return;
        }
        Object active = folder.getActiveItem();
        if (!(active instanceof QTabItem)) {
            return;
        }
        this.draggedTab = (QTabItem) active;
        this.sourceFolder = folder;
        Display display = folder.getDisplay();
        display.addFilter(SWT.MouseUp, this.dropListener);
        display.addFilter(SWT.KeyDown, this.dropListener);
        folder.setCursor(display.getSystemCursor(SWT.CURSOR_SIZEALL));
    }

    private void endDrag(boolean drop) {
        QTabItem tab = this.draggedTab;
        CustomTabFolder source = this.sourceFolder;
        this.draggedTab = null;
        this.sourceFolder = null;
        if (tab == null || source.isDisposed()) {
            return;
        }
        Display display = source.getDisplay();
        display.removeFilter(SWT.MouseUp, this.dropListener);
        display.removeFilter(SWT.KeyDown, this.dropListener);
        source.setCursor(null);
        if (!drop || tab.isDisposed()) {
            return;
        }
        CustomTabFolder target = findFolder(display.getCursorControl());
        if (target == null) {
            return;
        }
        // Handled after the mouse event, so the widgets are not rebuilt while SWT dispatches it.
        display.asyncExec(new DropTask(this, tab, source, target, display.getCursorLocation()));
    }

    void drop(QTabItem tab, CustomTabFolder source, CustomTabFolder target, Point cursor) {
        if (tab.isDisposed() || target.isDisposed()) {
            return;
        }
        Point point = target.toControl(cursor);
        Rectangle bounds = target.getClientArea();
        if (isOnTabRow(target, point)) {
            if (target != source) {
                this.manager.dropItem(tab, target, null, 0);
            }
            return;
        }
        // A folder cannot be placed beside itself when the dragged tab is the one it is found by.
        if (target.getTabItem(0) == tab) {
            return;
        }
        Composite parent = target.getParent();
        int top = point.y - bounds.y;
        int bottom = bounds.y + bounds.height - point.y;
        int left = point.x - bounds.x;
        int right = bounds.x + bounds.width - point.x;
        // Plus or minus 1 drops beside the folder, left or right; plus or minus 2 above or below.
        int side;
        if (Math.min(left, right) <= Math.min(top, bottom)) {
            side = left <= right ? -1 : 1;
        } else {
            side = top <= bottom ? -2 : 2;
        }
        this.manager.dropItem(tab, parent, target, side);
    }

    /**
     * The tab row lies above the content of the active tab.
     */
    private static boolean isOnTabRow(CustomTabFolder folder, Point point) {
        Object active = folder.getActiveItem();
        if (!(active instanceof QTabItem)) {
            return true;
        }
        Control content = ((QTabItem) active).getControl();
        if (content == null || content.isDisposed() || !content.isVisible()) {
            return true;
        }
        Point contentTop = folder.toControl(content.toDisplay(0, 0));
        return point.y < contentTop.y;
    }

    private CustomTabFolder findFolder(Control control) {
        for (Control current = control; current != null; current = current.getParent()) {
            if (current instanceof CustomTabFolder) {
                return (CustomTabFolder) current;
            }
            if (current == this.manager.getRoot()) {
                break;
            }
        }
        return null;
    }

    private static final class DropTask implements Runnable {
        private final DockDropTarget owner;
        private final QTabItem tab;
        private final CustomTabFolder source;
        private final CustomTabFolder target;
        private final Point cursor;

        DropTask(DockDropTarget owner, QTabItem tab, CustomTabFolder source, CustomTabFolder target, Point cursor) {
            this.owner = owner;
            this.tab = tab;
            this.source = source;
            this.target = target;
            this.cursor = cursor;
        }

        public void run() {
            this.owner.drop(this.tab, this.source, this.target, this.cursor);
        }
    }
}
