package norterex;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Refreshes the status whenever the watched control gains focus.
 */
class MergeViewFocusHandler extends FocusAdapter {
    final MergeView view;

    MergeViewFocusHandler(final MergeView aVisualDiffPanel) {
        view = aVisualDiffPanel;
    }

    /**
     * Focus on any pane's control makes that pane the current one.
     */
    public void focusGained(final FocusEvent focusEvent) {
        view.updateStatus();
    }
}
