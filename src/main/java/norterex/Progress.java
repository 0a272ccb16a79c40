package norterex;

/**
 * The progress of a job: it hears how far the job got and what it does now, and tells whether
 * the job was cancelled.
 */
public interface Progress extends ProgressReporter, Cancellable {

    /**
     * Reports nothing and is never cancelled.
     */
    Progress NONE = new Progress() {
        public void report(String message) {
        }

        public void reportProgress(long position, long count) {
        }

        public void reportProgress(String text) {
        }

        // NONE is never cancelled: setRequested below ignores the request.
        public boolean isCancelled() {
            return false;
        }

        public void setRequested(boolean requested) {
        }
    };

    /**
     * Shows what the job does now.
     */
    void reportProgress(String text);
}
