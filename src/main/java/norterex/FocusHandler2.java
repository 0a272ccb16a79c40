package norterex;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Refreshes the status whenever the watched control gains focus.
 */
class FocusHandler2 extends FocusAdapter {
    final MergeView view;

    FocusHandler2(final MergeView aVisualDiffPanel) {
        view = aVisualDiffPanel;
    }

    public void focusGained(final FocusEvent focusEvent) {
        view.updateStatus();
    }
}
