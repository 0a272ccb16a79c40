package norterex;

/**
 * The queue of the changes view's background operations; they run one after the other.
 */
public interface OperationQueue {

    void add(OperationBase operation);

    void schedule(FileOperation operation, ProgressSpec progress);

    void schedule(FileSystemScanOperation operation);
}
