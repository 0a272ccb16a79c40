package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A refresh that shows on a progress reporter whether it is still running.
 */
abstract class ProgressTask implements Refreshable {

    @NotNull
    protected final ProgressReporter reporter;

    protected ProgressTask(@NotNull ProgressReporter reporter) {
        this.reporter = reporter;
    }

    protected abstract boolean isRefreshing();

    /**
     * Shows the refresh as running, or as done with its full count.
     */
    public void refresh() {
        if (isRefreshing()) {
            reporter.report("Refreshing");
            // 0 of 1 while refreshing and 1 of 1 when done, so a bar shows empty, then full.
            reporter.reportProgress(0, 1);
        } else {
            reporter.reportProgress(1, 1);
        }
    }
}
