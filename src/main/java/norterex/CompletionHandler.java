package norterex;

/**
 * One-shot listener: it unregisters itself from the center pane on the first state change.
 */
class CompletionHandler implements StateListener {
    final Runnable runnable;

    final MergeView view;

    CompletionHandler(final MergeView aVisualDiffPanel, final Runnable aRunnable) {
        view = aVisualDiffPanel;
        runnable = aRunnable;
    }

    public void onToggle(final ScrollableView view1, final boolean clear) {
        // Removed before running the callback so that a callback which changes state cannot
        // trigger this listener again.
        view.centerPane.removeStateListener(this);

        if (runnable != null) runnable.run();
    }
}
