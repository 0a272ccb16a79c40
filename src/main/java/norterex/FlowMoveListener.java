package norterex;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

/**
 * Refreshes the hand cursor over handles as the pointer moves.
 */
class FlowMoveListener implements MouseMoveListener {

    final FlowCanvas canvas;

    FlowMoveListener(FlowCanvas flowCanvas) {
        this.canvas = flowCanvas;
    }

    public void mouseMove(MouseEvent mouseEvent) {
        this.canvas.updateCursor(mouseEvent);
    }
}
