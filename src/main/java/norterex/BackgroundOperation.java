package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs an operation task on the process listener while a progress view shows its progress. The
 * view also takes the user's cancel request. When the task ends, its result runs on the display
 * thread in the operation's context and onSucceeded follows, which decides when to close the
 * operation; closing enables the user interface again.
 */
public abstract class BackgroundOperation {
    private final ProcessListener processListener;
    private final Context context;
    private boolean running;

    protected BackgroundOperation(@NotNull final ProcessListener processListener, @NotNull final Context context) {
        this.processListener = processListener;
        this.context = context;
    }

    /**
     * The view that shows the progress and takes the cancel request.
     */
    protected abstract ProgressView getProgressView();

    /**
     * Shows the progress of the operation once its start is done, before the task runs; on the
     * display thread.
     */
    protected void onFinished() {
    }

    /**
     * Restores the subclass's view when the operation is closed; on the display thread.
     */
    protected void onClosed() {
    }

    /**
     * Called on the display thread after the task's result has run.
     */
    protected abstract void onSucceeded();

    protected abstract void setUiEnabled(boolean enabled);

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Starts the task. Unless it runs in the background, the user interface stays disabled until
     * the operation is closed.
     */
    protected void start(@NotNull final OperationTask task, final boolean background) {
        Fonts.assertDisplayThread();
        // Set before the task is handed off, so isRunning is already true while the progress view
        // appears.
        this.running = true;
        if (!background) {
            this.setUiEnabled(false);
        }
        final ProgressView view = this.getProgressView();
        this.onFinished();
        this.processListener.execute(new Runnable() {
            public void run() {
                InitListener result = null;
                try {
                    // The view serves both as the progress reporter and as the cancel source.
                    result = task.execute(view, view);
                }
                catch (final RuntimeException ex) {
                    // A RuntimeException is logged and treated like a task without a result, so
                    // onSucceeded still runs and the operation can be closed.
                    LogManager.getLogSink("norterex").error("background operation failed", ex);
                }
                // The result of a cancelled task is dropped, even when the task finished.
                final InitListener finalResult = view.isCancelled() ? null : result;
                // complete must run on the display thread, since close asserts it.
                Fonts.asyncExec(new Runnable() {
                    public void run() {
                        complete(finalResult);
                    }
                });
            }
        });
    }

    /**
     * Ends the operation: the user interface is enabled again and the subclass restores its
     * view.
     */
    public void close() {
        Fonts.assertDisplayThread();
        this.running = false;
        this.setUiEnabled(true);
        this.onClosed();
    }

    /**
     * A task without a result succeeds as well: the subclass decides in onSucceeded when to close.
     */
    void complete(final InitListener result) {
        if (result == null) {
            this.onSucceeded();
            return;
        }
        try {
            result.accept(this.context);
        }
        catch (final RuntimeException ex) {
            // When the result throws, the operation is closed so the user interface is enabled
            // again, then the exception goes on and onSucceeded is skipped.
            this.close();
            throw ex;
        }
        this.onSucceeded();
    }
}
