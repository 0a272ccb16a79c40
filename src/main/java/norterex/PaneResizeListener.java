package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Lets the sizer react to every resize of the pane it is attached to.
 */
class PaneResizeListener extends ControlAdapter {
    final MergeView view;

    PaneResizeListener(final MergeView aVisualDiffPanel) {
        view = aVisualDiffPanel;
    }

    public void controlResized(final ControlEvent controlEvent) {
        view.sizer.updateScrollBar();
    }
}
