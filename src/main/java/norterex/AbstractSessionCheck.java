package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A scheduled check that runs against a session of the log loader. Subclasses do the check;
 * this class runs it unless it was cancelled before it started.
 */
abstract class AbstractSessionCheck implements CancellableTask {
    @NotNull
    private final CommitGraphLoader loader;

    private final ProgressSink progress;

    protected AbstractSessionCheck(@NotNull CommitGraphLoader loader, ProgressSink progress) {
        this.loader = loader;
        this.progress = progress;
    }

    /**
     * Runs the check; returns whether it found anything.
     */
    protected abstract boolean check(@NotNull Cancellable cancellable);

    public String getName() {
        // The name combines the subclass's simple name with the loader's model.
        return getClass().getSimpleName() + " for " + this.loader.getModel();
    }

    public void execute(Cancellable token) throws CancelledException {
        // A check cancelled while it waited throws before it starts, so neither the check nor the
        // row rebuild runs.
        if (token.isCancelled()) {
            throw new CancelledException();
        }
        try {
            check(token);
        } catch (OperationCancelledException cancelled) {
            // A newer load replaced this one: it stops without building rows.
            throw new CancelledException();
        }
        // The rows are built again from what the check loaded.
        Fonts.runLater(this.loader::rowsLoaded);
    }

    protected ProgressSink getProgress() {
        return this.progress;
    }
}
