package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * On resize, relays out both side layouts and then the sash.
 */
class ResizeLayoutHandler extends ControlAdapter {
    final MergeView view;

    ResizeLayoutHandler(final MergeView aVisualDiffPanel) {
        view = aVisualDiffPanel;
    }

    public void controlResized(final ControlEvent controlEvent) {
        view.leftLayout.updateHighlights();
        view.rightLayout.updateHighlights();
        view.updateSashLayout();
    }
}
