package norterex;

/**
 * Refreshes the status right away on every edit, but runs the heavier relayout only after a 500 ms
 * delay.
 */
class DebouncedRefresher implements TextChangeListener {
    private final DelayedRunner runner;

    final MergePane pane;

    final MergeView view;

    DebouncedRefresher(final MergeView aVisualDiffPanel, final MergePane aPnTextPanel) {
        view = aVisualDiffPanel;
        runner = new DelayedRunner(500);
        pane = aPnTextPanel;
    }

    public void onChange(final TextChange event) {
        view.updateStatus();
        // Each edit hands the runner a new task; whether earlier pending tasks are replaced
        // depends on DelayedRunner.
        runner.schedule(new DeferredRefreshTask(this));
    }
}
