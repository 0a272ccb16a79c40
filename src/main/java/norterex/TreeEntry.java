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
    void closeEntryWithChecksum(PathEditor editor, String checksum) throws WrappedException;

    /**
     * The last segment of the entry's path.
     */
    default String getName() {
        return PathUtil.lastSegment(getPath());
    }

    /**
     * The text shown for the entry; its name unless the entry names itself otherwise.
     */
    default String getLabel() {
        return getName();
    }

    /**
     * How the entry is shown in a repository tree; entries without a state of their own show plain.
     */
    default EntryType getType() {
        return EntryType.PLAIN;
    }

    /**
     * Whether the entry is marked as the primary or a secondary one; null when it is neither.
     */
    default EntryMarker getMarker() {
        return null;
    }

    /**
     * The file that the entry of a repository tree stands for; resolve asks for the full path.
     * Entries of a repository tree give it; a replayed entry has none.
     */
    default RepositoryFile getRef(boolean resolve) {
        throw new IllegalStateException("The entry " + getPath() + " stands for no file of a repository tree");
    }
}
