package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hears the progress of a Subversion operation, entry by entry, and lets the operation check
 * whether it was cancelled.
 */
public interface OperationProgressListener {

    /**
     * Hears nothing and never cancels.
     */
    OperationProgressListener NONE = new OperationProgressListener() {
        // Never throws, so an operation given NONE runs to the end.
        public void checkCanceled() {
        }

        public void onDone() {
        }

        public void onEntry(long revision, @NotNull String path, boolean directory, LogMessage message, long total) {
        }

        public void onRange(int done, int total) {
        }
    };

    /**
     * Throws CancelException once the operation was cancelled.
     */
    void checkCanceled() throws CancelException;

    /**
     * Called before each step of the operation; throws CancelException once it was cancelled.
     */
    void onDone() throws CancelException;

    /**
     * One entry was processed at the revision; total is the size of the work, -1 when unknown.
     */
    void onEntry(long revision, @NotNull String path, boolean directory, LogMessage message, long total);

    /**
     * The given number of units of the total is done.
     */
    void onRange(int done, int total);

    /**
     * As onRange, for counts of revisions; counts beyond the int range are clamped.
     */
    default void onRange(long done, long total) {
        // Math.min keeps -1 (unknown) as it is. For example, 3000000000 done becomes 2147483647.
        onRange((int) Math.min(done, Integer.MAX_VALUE), (int) Math.min(total, Integer.MAX_VALUE));
    }
}
