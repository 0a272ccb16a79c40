package norterex;

/**
 * After a state change, rebuilds row indexes and layouts, then resets or realigns scrolling.
 */
class RefreshCompletion implements StateListener {
    final MergeView view;

    public void onToggle(final ScrollableView panel, final boolean clear) {
        // Row indexes are refreshed before the layouts that read them.
        view.leftPane.getRowIndex().rebuild();
        view.centerPane.getRowIndex().rebuild();
        view.rightPane.getRowIndex().rebuild();

        view.refreshLayouts();

        if (clear) {
            // A pending selection is consumed once: the scroll goes to the top only if nothing is
            // selected.
            if (view.pendingSelection) {
                if (!view.hasSelection()) {
                    view.offsetPane.getScrollBar().setSelection(0);
                }

                view.pendingSelection = false;
            } else {
                // Without a pending selection, the sizer follows the active pane.
                view.sizer.scrollIntoView((NavigablePanel) view.paneSwitcher.getValue());
            }
        }

        view.leftLayout.updateHighlights();
        view.rightLayout.updateHighlights();
        view.updateSashLayout();
        view.updateStatus();
    }

    RefreshCompletion(final MergeView aVisualDiffPanel) {
        view = aVisualDiffPanel;
    }
}
