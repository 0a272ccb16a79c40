package norterex;

/**
 * The queue of the changes view's background operations; they run one after the other.
 */
public interface OperationQueue {

    /**
     * Runs the operation after those added before it.
     */
    void add(OperationBase operation);
    /**
     * Prepares the work in the background against the repositories' sessions; the listener it
     * returns runs on the UI thread.
     */
    void add(Preparable<PrepareTarget> operation);

    /**
     * Runs the operation after those queued before it, with the progress shown under the spec's
     * name.
     */
    void add(Operation operation, ProgressSpec progress);

    /**
     * Runs the file operation after those scheduled before it, with progress shown under the
     * spec's name.
     */
    void schedule(FileOperation operation, ProgressSpec progress);

    void schedule(FileSystemScanOperation operation);

    /**
     * Runs the task on its repository after those scheduled before it, with the progress shown
     * under the spec's name.
     */
    void schedule(RepositoryTask task, ProgressSpec progress);

    /**
     * Runs the operation after those scheduled before it; what it returns runs on the UI thread.
     */
    void schedule(Operation operation);
}
