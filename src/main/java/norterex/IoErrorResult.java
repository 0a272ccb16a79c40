package norterex;

import java.io.IOException;

/**
 * Reports a connectivity I/O error with the default task title.
 */
class IoErrorResult implements InitListener {
    final IOException error;
    final ConnectivityCheckTask task;

    IoErrorResult(ConnectivityCheckTask checkTask, IOException exception) {
        this.task = checkTask;
        this.error = exception;
    }

    public void accept(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            FailureReporter.report(this.error, context, BackgroundTask.DEFAULT_TITLE);
        }
    }
}
