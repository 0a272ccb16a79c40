package norterex;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;

/**
 * Maps the mouse wheel to stepping through entries in the currently active pane.
 */
class MergeViewWheelHandler implements MouseWheelListener {
    final MergeView view;

    MergeViewWheelHandler(final MergeView aVisualDiffPanel) {
        view = aVisualDiffPanel;
    }

    /**
     * This handler is registered only on the two canvases.
     */
    public void mouseScrolled(final MouseEvent mouseEvent) {
        // Assumes the switcher's current pane is always a MergePane; anything else throws
        // ClassCastException.
        final MergePane panel = (MergePane) view.paneSwitcher.getValue();

        // Scrolling with a negative count goes to the previous entry; zero or positive goes to the
        // next.
        if (mouseEvent.count < 0) {
            panel.selectPrevious();
        } else {
            panel.selectNext();
        }
    }
}
