package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class PopupEventHandler implements Listener {
    /**
     * Owning tab folder
     */
    final CustomTabFolder owner;

    /**
     * Constructor
     *
     * @param owner tab folder owner
     */
    PopupEventHandler(CustomTabFolder owner) {
        this.owner = owner;
    }

    /**
     * Handle events
     *
     * @param e given event
     */
    public void handleEvent(Event e) {
        switch (e.type) {
            case SWT.MouseDown: {
                // Only the first button is handled for press and release.
                if (e.button == 1) owner.onMouseDown(e.x, e.y);
                break;
            }
            case SWT.MouseUp: {
                if (e.button == 1) owner.onMouseUp(e.x, e.y, e.time);
                break;
            }
            case SWT.MouseMove: {
                // Moves are forwarded regardless of button state.
                owner.onMouseMove(e.x, e.y);
                break;
            }
            case SWT.MouseEnter: {
                owner.onMouseEnter();
                break;
            }
            case SWT.MouseExit: {
                owner.onMouseExit();
                break;
            }
            case SWT.MouseDoubleClick: {
                // Double clicks go to onKeyDown with the raw event.
                owner.onKeyDown(e);
                break;
            }
            case SWT.Paint: {
                owner.onPaint(e);
                break;
            }
            case SWT.Resize: {
                owner.onResize();
                break;
            }
            case SWT.Dispose: {
                // Dispose events are routed to onTraverse.
                owner.onTraverse(e);
                break;
            }
            case SWT.DragDetect: {
                // Drag detection is routed to onMeasureItem.
                owner.onMeasureItem(e);
                break;
            }
            default:
        }
    }
}
