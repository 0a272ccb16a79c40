package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Recomputes sizes first, then pane visibility, then the side layouts that depend on both.
 */
class MergeViewScrollListener extends SelectionAdapter {
    final MergeView view;

    MergeViewScrollListener(final MergeView aVisualDiffPanel) {
        view = aVisualDiffPanel;
    }

    public void widgetSelected(final SelectionEvent selectionEvent) {
        // The scroll listener is added after the synchronizer is set, so it is not null here.
        view.sizer.refresh();
        view.leftPane.updateMainVisibility();
        view.centerPane.updateMainVisibility();
        view.rightPane.updateMainVisibility();
        // The highlights need the new visibility, so they come after the panes' visibility
        // updates.
        view.leftLayout.updateHighlights();
        view.rightLayout.updateHighlights();
    }
}
