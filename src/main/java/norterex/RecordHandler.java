package norterex;

public interface RecordHandler {
    /**
     * Callback invoked for each record together with its path.
     */
    void handle(VfsPath path, Record record);
}
