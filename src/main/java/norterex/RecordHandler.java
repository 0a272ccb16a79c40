package norterex;

public interface RecordHandler {
    /**
     * Callback invoked for each record together with its path.
     */
    void handle(VfsPath path, ScanPath record);

    /**
     * Hands on a scan result as the record of its path and the depth its outcome stands for.
     */
    default void add(VfsPath path, PathResult result) {
        handle(path, new ScanPath(result.getPath(), result.getOutcome().toDepth()));
    }
}
