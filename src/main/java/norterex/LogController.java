package norterex;

import java.util.Collection;
import java.util.List;

/**
 * Controller class which implements the logic behind tag view.
 */
public final class LogController implements ViewController {
    final SortedList eventBus;
    final ChangesetCache logModel;
    private final LogContextFactory repositoryProvider;
    private final TaskSink refresher;
    private final BooleanFlag pending;

    LogCommands commands;
    FilterSettings selectedFilter;
    private ShellProvider callback;
    private boolean initialized;

    /**
     * Constructs the log controller.
     *
     * @param model the cache showing the last loaded state
     * @param contextFactory the factory creating context for accessing repositories
     * @param executor the executor for the background loading
     */
    public LogController(ChangesetCache model, LogContextFactory contextFactory, TaskExecutor executor) {
        // All three arguments are required.
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (contextFactory == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (executor == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        eventBus = new SortedList(new RefSorter());
        pending = new BooleanFlag();
        logModel = model;
        repositoryProvider = contextFactory;

        // The constructor only stores the scheduler; start must be called before applyItems or
        // reloadTags, which use the commands and filter.
        refresher = new LatestTaskScheduler(executor);
    }

    /**
     * Sets the commands, filter settings and shell provider.
     *
     * @param commands the commands for this view
     * @param filter the initial filter settings
     * @param listener the value listener
     * @param shellProvider the shell provider
     */
    public void start(LogCommands commands, FilterSettings filter, ValueListener listener, ShellProvider shellProvider) {
        if (commands == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (filter == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (shellProvider == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        this.commands = commands;
        selectedFilter = filter;
        callback = shellProvider;
    }

    /**
     * Stops the controller. Cancels the pending loading task.
     */
    public void stop() {
        // Cancels the pending background load through the scheduler.
        refresher.cancel();
    }

    public LogModelHandle getModel() {
        return null;
    }

    public ViewState getFilter() {
        return null;
    }

    /**
     * Must run on the SWT thread. Only the first call starts the background load; later calls only
     * refill the list.
     */
    public void applyItems(Collection collection) {
        Fonts.checkSwtThread();

        TagListPanel.fillTagList(eventBus, commands, logModel, selectedFilter);

        if (!initialized) {
            initialized = true;

            schedule();
        }
    }

    public void reloadTags(List tagInfo, boolean z) {
        // Cancels any pending background load before the synchronous reload below.
        refresher.cancel();

        LogContext context = repositoryProvider.open(logModel.getView().getNode());
        try {
            // Loads on the calling thread and closes the context even when loading fails.
            logModel.load(context);
        }
        finally {
            context.close();
        }

        // The list is refilled on the SWT thread, and then a background load is scheduled again.
        Fonts.runInSwtThread(new LogRefreshTask(this));

        schedule();
    }

    /**
     * Refreshes the view with the pending flag.
     */
    void refreshView() {
        // Passes the pending flag to the view, then stops the commands.
        commands.refreshView(pending.get());
        commands.stop();
    }

    boolean isBusy() {
        // Busy while the commands are not ready.
        return !commands.isReady();
    }

    /**
     * Starts the loading job in background.
     */
    private void schedule() {
        refresher.schedule(new TagLoadTask(logModel, repositoryProvider, this, pending, callback));
    }
}
