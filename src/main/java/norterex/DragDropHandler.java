package norterex;

import java.lang.reflect.Method;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Tracks a tab drag between tab folders under the dock root: a press arms the drag, movement past
 * a threshold picks a drop target, and release hands it to the host.
 */
final class DragDropHandler {
    private final DockManager host;
    final Composite container;
    private final Display display;
    private final Listener listener;
    private final DropIndicator dropIndicator = new DropIndicator(this);
    private int currentCursor;
    private Point dragStart;
    private QTabItem dragSource;
    TabDropTarget dropTarget;

    public DragDropHandler(DockManager host) {
        this.host = host;
        container = host.getRoot();
        display = container.getDisplay();
        listener = new DragListener(this);
    }

    public void hookListeners(CustomTabFolder folder) {
        folder.addListener(SWT.MouseDown, listener);
        folder.addListener(SWT.MouseUp, listener);
        folder.addListener(SWT.MouseMove, listener);
    }

    /**
     * Does nothing when the cursor is unchanged, so each "not allowed" push on macOS is matched by
     * one pop.
     */
    private void setCursor(int cursor) {
        if (cursor == currentCursor)
            return;

        // On macOS the "not allowed" cursor is pushed onto and popped from the Cocoa cursor stack
        boolean mac = Platform.isMac();
        // Leaving the "not allowed" cursor on macOS pops the cursor that the push below added.
        if (mac && currentCursor == SWT.CURSOR_NO) {
            Guard.requireNonNull(display.getSystemCursor(SWT.CURSOR_NO) ==
                    display.getSystemCursor(SWT.CURSOR_CROSS));

            try {
                Class cls = getClass().getClassLoader().loadClass("org.eclipse.swt.internal.cocoa.NSCursor");
                Method currentCursor = cls.getMethod("currentCursor");
                Method pop = cls.getMethod("pop");
                pop.invoke(currentCursor.invoke(null));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Recorded before the platform calls, so a failed reflective call still leaves the state
        // consistent for the next change.
        currentCursor = cursor;
        if (mac && cursor == SWT.CURSOR_NO) {
            try {
                Class cls = getClass().getClassLoader().loadClass("org.eclipse.swt.internal.cocoa.NSCursor");
                Method currentCursor = cls.getMethod("currentCursor");
                Method push = cls.getMethod("push");
                push.invoke(currentCursor.invoke(null));

                Class os = getClass().getClassLoader().loadClass("org.eclipse.swt.internal.cocoa.OS");
                Method setThemeCursor = os.getMethod("SetThemeCursor", int.class);
                Object noCursor = os.getField("kThemeNotAllowedCursor").get(null);
                setThemeCursor.invoke(null, noCursor);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Shell shell = container.getShell();
            // Zero means "no drag cursor" and restores the shell's default.
            shell.setCursor(cursor != 0 ? display.getSystemCursor(cursor) : null);
        }
    }

    /**
     * Arms a drag only for a left press on a tab body; pressing on the trim or while maximized
     * leaves dragSource null, so move and up events are ignored.
     */
    void handleMouseDown(Event event) {
        dragSource = null;

        if (event.button != 1)
            return;

        if (host.isMaximized())
            return;

        CustomTabFolder widget = (CustomTabFolder) event.widget;
        QTabItem item = widget.getItemAt(event.x, event.y);
        if (item == null)
            return;

        if (item.getTrim().contains(event.x, event.y))
            return;

        dragSource = item;
        dragStart = new Point(event.x, event.y);
        // Capture keeps mouse events coming to this folder while the pointer is over other
        // controls.
        widget.setCapture(true);
    }

    /**
     * The cursor, indicator and capture are always reset, but the drop only happens for a left
     * button release over a valid target.
     */
    final void handleMouseUp(Event event) {
        if (dragSource == null)
            return;

        dragStart = null;
        setCursor(0);
        dropIndicator.hide();
        ((CustomTabFolder) event.widget).setCapture(false);

        if (event.button != 1) {
            dragSource = null;
            return;
        }

        // dragSource is kept here and cleared on the next mouse down.
        if (dropTarget == null)
            return;

        host.dropItem(dragSource, dropTarget.parent, dropTarget.item, dropTarget.offset);
        dropTarget = null;
    }

    final void handleMouseMove(Event event) {
        if (dragSource == null)
            return;

        // Only a drag with the left button alone held counts; any other button combination is
        // ignored.
        if ((event.stateMask & SWT.BUTTON_MASK) != SWT.BUTTON1)
            return;

        // dragStart is non-null until the pointer first moves 9 pixels, which stops small jitters
        // from starting a drag.
        if (dragStart != null &&
                UiUtils.distance(dragStart, new Point(event.x, event.y)) < 9)
            return;

        dragStart = null;
        dropTarget = findDropTarget(event.x, event.y);
        if (dropTarget != null) {
            setCursor(SWT.CURSOR_HAND);
            dropIndicator.show();
        } else {
            setCursor(SWT.CURSOR_NO);
            dropIndicator.hide();
        }
    }

    /**
     * Returns null when the pointer is not over a droppable folder or the drop would change
     * nothing.
     */
    private TabDropTarget findDropTarget(int mouseX, int mouseY) {
        // We need to find where to drop relative to where user hovers.
        if (dragSource == null)
            return null;

        CustomTabFolder sourceFolder = dragSource.getFolder();
        if (sourceFolder == null || sourceFolder.isDisposed())
            return null;

        // Mouse coordinates are relative to the source folder because of the capture, so they are
        // mapped to the root first.
        Point point = display.map(sourceFolder, host.getRoot(), mouseX, mouseY);
        Control child = UiUtils.childAt(host.getRoot(), point.x, point.y);
        CustomTabFolder tree = findItemAncestor(child);
        if (tree == null)
            return null;

        Composite parent = tree.getParent();
        if (!(parent instanceof WeightedSashComposite))
            return null;

        WeightedSashComposite sash = (WeightedSashComposite) parent;
        Point pointInTree = display.map(sourceFolder, tree, mouseX, mouseY);
        Point treeSize = tree.getSize();

        // Here we're using some heuristics:
        // * if neither side is closer to ends, we're dropping into tree (append tab)
        // * if we're near horizontal ends, we're splitting horizontally
        // * if we're near vertical ends, we're splitting vertically
        // Ends are left/right/top/bottom thirds.
        int sideH = classifyPosition(pointInTree.x, treeSize.x);
        int sideV = classifyPosition(pointInTree.y, treeSize.y);
        if (sideH == 0 && sideV == 0) {
            // Neither.

            // Shortcut -- the dragged item already is the last tab of this folder.
            QTabItem lastItem = tree.getItem(tree.getItemCount() - 1);
            if (dragSource == lastItem)
                return null;

            return new TabDropTarget(tree);
        }

        // side is -1 for left or top and 1 for right or bottom.
        int side, orientation;
        int distH = pointInTree.x;
        int distV = pointInTree.y;
        int widthH = treeSize.x - pointInTree.x;
        int widthV = treeSize.y - pointInTree.y;
        if (sideH < 0) {
            side = -1;
            orientation = SWT.HORIZONTAL;
            if (sideV < 0) {
                // In a corner the nearer edge decides the orientation
                if (distV < distH) {
                    orientation = SWT.VERTICAL;
                }
            }
            else if (sideV > 0) {
                // Bottom-left corner: a bottom edge closer than the left edge gives a split below.
                if (widthV < distH) {
                    side = 1;
                    orientation = SWT.VERTICAL;
                }
            }
        }
        else if (sideH > 0) {
            side = 1;
            orientation = SWT.HORIZONTAL;
            if (sideV < 0) {
                // Top-right corner: a top edge closer than the right edge gives a split above.
                if (distV < widthH) {
                    side = -1;
                    orientation = SWT.VERTICAL;
                }
            }
            else if (sideV > 0) {
                if (widthV < widthH) {
                    orientation = SWT.VERTICAL;
                }
            }
        }
        else {
            orientation = SWT.VERTICAL;
            side = sideV < 0 ? -1 : 1;
        }

        if (!canDropAt(tree, sash, side, orientation))
            return null;

        // Vertical offsets are doubled: ±1 means left or right, ±2 means top or bottom, which
        // DropIndicator uses.
        if (orientation == SWT.VERTICAL)
            side *= 2;

        return new TabDropTarget(sash, tree, side);
    }

    /**
     * Example: length 300 gives third 100; positions below 100 give -1, above 200 give 1, and the
     * rest give 0.
     */
    private int classifyPosition(int position, int length) {
        int third = length / 3;

        if (position < third)
            return -1;
        if (position > length - third)
            return 1;

        return 0;
    }

    /**
     * Rejects a split that would leave the layout the same: the dragged tab alone in its folder,
     * or alone in the neighbor on the split side of a sash with the same orientation.
     */
    private boolean canDropAt(CustomTabFolder folder, WeightedSashComposite sash, int direction, int style) {
        if (folder.getItemCount() == 1 && folder.getItem(0) == dragSource)
            return false;

        if (sash.getOrientation() == style) {
            List list = sash.getChildControls(true);
            int indexOf = list.indexOf(folder);
            Guard.require(indexOf >= 0);
            int neighbor = indexOf + direction;
            if (neighbor >= 0 && neighbor < list.size()) {
                Control control = (Control) list.get(neighbor);
                if (control instanceof CustomTabFolder) {
                    CustomTabFolder neighborFolder = (CustomTabFolder) control;
                    if (neighborFolder.getItemCount() == 1 && neighborFolder.getItem(0) == dragSource)
                        return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns the innermost tab folder on the path up to container, or null if a Shell is reached
     * first, such as the drop indicator.
     */
    private CustomTabFolder findItemAncestor(Control control) {
        CustomTabFolder folder = null;
        while (control != null) {
            if (control instanceof Shell)
                return null;

            if (folder == null && control instanceof CustomTabFolder) {
                folder = (CustomTabFolder) control;
            }

            if (control == container)
                return folder;

            control = control.getParent();
        }
        return null;
    }

}
