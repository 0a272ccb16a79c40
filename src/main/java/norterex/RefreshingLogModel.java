package norterex;

import com.miratra.sc.filemonitor.FileMonitor;
import org.jetbrains.annotations.NotNull;

/**
 * Runs the background work of a log window: while a piece of work runs, the window is locked and
 * its file watcher paused, so that the changes the work makes to the repository do not start
 * reloads of their own. The requests the work runs on come from the application's session
 * factory.
 */
public final class RefreshingLogModel extends LogProvider {
    private final BusyController busyController;
    private final SessionFactory sessionFactory;
    private final PausableFileListener watcher;

    public RefreshingLogModel(@NotNull BusyController busyController, @NotNull SessionFactory sessionFactory,
                              @NotNull FrameDispatcher dispatcher, @NotNull FileMonitor watchRegistry,
                              @NotNull LogFrame frame, @NotNull OutputPanel outputPanel,
                              @NotNull PausableFileListener watcher) {
        this.busyController = busyController;
        this.sessionFactory = sessionFactory;
        this.watcher = watcher;
    }

    @Override
    public void execute(final Runnable task) {
        busyController.begin();
        super.execute(new Runnable() {
            public void run() {
                watcher.setPaused(true);
                try {
                    task.run();
                } finally {
                    watcher.setPaused(false);
                    busyController.end();
                }
            }

            @Override
            public String toString() {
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
        return open(project);
    }
}
