package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The refresh task.
 */
class FilesWindowRefreshTask extends ProgressTask {
    @NotNull
    final PanelContext owner;

    FilesWindowRefreshTask(PanelContext owner, ProgressReporter reporter) {
        super(reporter);
        this.owner = owner;
    }

    @Override
    protected boolean isRefreshing() {
        // Reports the owner's refresh state, not a flag of this task.
        return owner.refreshState.isRunning();
    }

    @Override
    public void refresh() {
        // The base refresh runs first, then the owner's queued tasks.
        super.refresh();
        // Queued tasks run after the base refresh, on the same thread.
        owner.taskQueue.run();
    }
}
