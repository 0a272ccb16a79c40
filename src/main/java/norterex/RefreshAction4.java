package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Recomputes sizes first, then pane visibility, then the side layouts that depend on both.
 */
class RefreshAction4 extends SelectionAdapter {
    final MergeView view;

    RefreshAction4(final MergeView aVisualDiffPanel) {
        view = aVisualDiffPanel;
    }

    public void widgetSelected(final SelectionEvent selectionEvent) {
        view.sizer.refresh();
        view.leftPane.updateMainVisibility();
        view.centerPane.updateMainVisibility();
        view.rightPane.updateMainVisibility();
        view.leftLayout.updateHighlights();
        view.rightLayout.updateHighlights();
    }
}
