package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Passes the progress of one fetch batch on to the task's listener and marks the batch as having
 * loaded data as soon as one entry arrives, so that the retry count starts again.
 */
final class RetryListener implements OperationProgressListener {
    final LayoutFetchTask owner;
    /**
     * A one-element array, so the owner sees the flag this listener sets.
     */
    final boolean[] batchLoaded;
    final OperationProgressListener listener;

    RetryListener(LayoutFetchTask owner, boolean[] batchLoaded, OperationProgressListener listener) {
        this.owner = owner;
        this.batchLoaded = batchLoaded;
        this.listener = listener;
    }

    public void checkCanceled() throws CancelException {
        listener.checkCanceled();
    }

    public void onDone() throws CancelException {
        listener.onDone();
    }

    public void onEntry(long revision, @NotNull String path, boolean directory, LogMessage message, long total) {
        // The flag is set before forwarding, so the batch counts as loaded even if the listener
        // throws.
        batchLoaded[0] = true;
        listener.onEntry(revision, path, directory, message, total);
    }

    public void onRange(int done, int total) {
        listener.onRange(done, total);
    }
}
