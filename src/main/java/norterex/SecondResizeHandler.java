package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Keeps the left layout in step with the size of the control it watches.
 */
class SecondResizeHandler extends ControlAdapter {
    final MergeView view;

    SecondResizeHandler(final MergeView aVisualDiffPanel) {
        view = aVisualDiffPanel;
    }

    public void controlResized(final ControlEvent controlEvent) {
        view.leftLayout.updateHighlights();
    }
}
