package norterex;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

/**
 * Refreshes the cursor when the pointer enters or leaves.
 */
class FlowTrackListener extends MouseTrackAdapter {

    final FlowCanvas canvas;

    FlowTrackListener(FlowCanvas flowCanvas) {
        this.canvas = flowCanvas;
    }

    public void mouseEnter(MouseEvent mouseEvent) {
        this.canvas.updateCursor(mouseEvent);
    }

    public void mouseExit(MouseEvent mouseEvent) {
        this.canvas.updateCursor(mouseEvent);
    }
}
