package norterex;

import java.util.List;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Activates only the first handle area containing the release point.
 */
class FlowMouseListener extends MouseAdapter {

    final FlowCanvas canvas;

    FlowMouseListener(FlowCanvas flowCanvas) {
        this.canvas = flowCanvas;
    }

    public void mouseUp(MouseEvent mouseEvent) {
        for (HandleArea handleArea : (List<HandleArea>) this.canvas.hitAreas) {
            if (handleArea.contains(mouseEvent.x, mouseEvent.y)) {
                this.canvas.fireHandleActivated(handleArea);
                return;
            }
        }
    }
}
