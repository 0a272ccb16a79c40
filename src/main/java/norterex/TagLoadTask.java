package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the tags of the tag view's repository in the background and then refills the view's list
 * on the SWT thread. The pending flag is set while the load runs.
 */
final class TagLoadTask implements CancellableTask {
    @NotNull
    private final ChangesetCache model;
    @NotNull
    private final LogContextFactory contextFactory;
    @NotNull
    private final LogController controller;
    @NotNull
    private final BooleanFlag pending;
    @NotNull
    private final ShellProvider shellProvider;

    TagLoadTask(@NotNull ChangesetCache model, @NotNull LogContextFactory contextFactory, @NotNull LogController controller,
                @NotNull BooleanFlag pending, @NotNull ShellProvider shellProvider) {
        this.model = model;
        this.contextFactory = contextFactory;
        this.controller = controller;
        this.pending = pending;
        this.shellProvider = shellProvider;
    }

    public String getName() {
        return "Load tags of " + model.getView().getNode();
    }

    public void execute(Cancellable token) throws CancelledException {
        // A task cancelled before it starts never sets the pending flag or opens a context.
        if (token.isCancelled()) {
            throw new CancelledException();
        }
        // Set only after the first cancel check and cleared in finally, so a failed load never
        // leaves it set.
        pending.set();
        try {
            LogContext context = contextFactory.open(model.getView().getNode());
            try {
                model.load(context);
            }
            finally {
                // Closed before pending is cleared, whether or not the load succeeded.
                context.close();
            }
        }
        finally {
            pending.clear();
        }
        // A load that was cancelled meanwhile leaves the list to the load that replaced it.
        if (token.isCancelled()) {
            throw new CancelledException();
        }
        // Runs through the shell provider: the list is refilled first, then the view is refreshed.
        shellProvider.runWithShell(new InitListener() {
            public void accept(Context context) {
                new LogRefreshTask(controller).run();
                controller.refreshView();
            }
        });
    }
}
