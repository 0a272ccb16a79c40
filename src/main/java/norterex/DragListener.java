package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Routes the three mouse events registered in hookListeners to the handler.
 */
class DragListener implements Listener {
    final DragDropHandler owner;

    DragListener(DragDropHandler handler) {
        owner = handler;
    }

    public void handleEvent(Event event) {
        switch (event.type) {
            case SWT.MouseDown:
                owner.handleMouseDown(event);
                break;
            case SWT.MouseUp:
                owner.handleMouseUp(event);
                break;
            case SWT.MouseMove:
                owner.handleMouseMove(event);
                break;
        }
    }
}
