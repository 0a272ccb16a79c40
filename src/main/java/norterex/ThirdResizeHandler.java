package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Keeps the right layout in step with the size of the control it watches.
 */
class ThirdResizeHandler extends ControlAdapter {
    final MergeView view;

    ThirdResizeHandler(final MergeView aVisualDiffPanel) {
        view = aVisualDiffPanel;
    }

    public void controlResized(final ControlEvent controlEvent) {
        view.rightLayout.updateHighlights();
    }
}
