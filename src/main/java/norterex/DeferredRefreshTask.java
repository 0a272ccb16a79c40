package norterex;

/**
 * Delayed part of an edit refresh: rebuilds the pane's rows and layouts, then queues the view's
 * refresh task.
 */
class DeferredRefreshTask implements Runnable {
    final DebouncedRefresher refresher;

    DeferredRefreshTask(final DebouncedRefresher aDebouncedRefresher) {
        refresher = aDebouncedRefresher;
    }

    public void run() {
        // The pane may be disposed before the delay has passed.
        if (refresher.pane.isDisposed()) return;
        refresher.pane.getRowIndex().rebuild();
        refresher.view.refreshLayouts();
        refresher.view.scheduler.schedule(refresher.view.refreshTask);
    }
}
