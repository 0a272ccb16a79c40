package norterex;

import com.miratra.sc.filemonitor.FileMonitor;
import org.jetbrains.annotations.NotNull;

/**
 * Runs the background work of a log window: while a piece of work runs, the window is locked and
 * its file watcher paused, so that the changes the work makes to the repository do not start
 * reloads of their own. The requests the work runs on come from the application's session
 * factory; the commands the work runs are written into the window's Output panel.
 */
public final class RefreshingLogModel extends LogProvider {
    private final BusyController busyController;
    private final SessionFactory sessionFactory;
    private final PausableFileListener watcher;
    private final OutputPanel outputPanel;

    public RefreshingLogModel(@NotNull BusyController busyController, @NotNull SessionFactory sessionFactory,
                              @NotNull FrameDispatcher dispatcher, @NotNull FileMonitor watchRegistry,
                              @NotNull LogFrame frame, @NotNull OutputPanel outputPanel,
                              @NotNull PausableFileListener watcher) {
        this.busyController = busyController;
        this.sessionFactory = sessionFactory;
        this.watcher = watcher;
        this.outputPanel = outputPanel;
    }

    @Override
    public void execute(final Runnable task) {
        // The window is locked as the work is queued. It is unlocked in the finally below, so a
        // failing task still unlocks it.
        busyController.begin();
        super.execute(new Runnable() {
            public void run() {
                // Paused inside the worker, just around the task, so it resumes even when the task
                // throws.
                watcher.setPaused(true);
                try {
                    // The commands of the work go to the window's Output panel.
                    OutputPanel.runIn(outputPanel, task);
                } finally {
                    watcher.setPaused(false);
                    busyController.end();
                }
            }

            @Override
            public String toString() {
                // Shows the wrapped task, so the queued work is named by it and not by this
                // wrapper.
                return String.valueOf(task);
            }
        });
    }

    @NotNull
    @Override
    public LogRequest open(@NotNull ProjectContext project) {
        return sessionFactory.open(project);
    }

    @NotNull
    @Override
    public LogRequest createRequest(@NotNull ProjectContext project) {
        // Opens the request the same way as open does, from the session factory.
        return open(project);
    }
}
