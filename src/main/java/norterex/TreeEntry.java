package norterex;

/**
 * Node in a tree being replayed. Entries are Comparable so that they can be visited in a fixed
 * order.
 */
public interface TreeEntry extends Comparable {
    String getPath();

    boolean isFile();

    boolean isDirectory();

    void replayEntry(PathEditor editor, long revision);

    void closeEntry(PathEditor editor);

    /**
     * Closes the entry through the editor; the checksum may be null.
     */
    void closeEntryWithChecksum(PathEditor editor, String checksum) throws EditorException;
}
