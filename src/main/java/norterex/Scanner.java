package norterex;

import java.io.File;

/**
 * Scans the working tree below one path of a VCS model: the tree builder updates the model's
 * nodes through it, and the model closes it when the scan is done.
 */
public interface Scanner extends ModelScanner {
    /**
     * Whether the directory of the scanned node is still there; a node whose directory vanished
     * is removed from the model instead of being scanned.
     */
    default boolean exists(File file, VfsPath path, NodeRef part) {
        // The default looks only at the file. A plain file in place of the directory counts as
        // vanished.
        return file.isDirectory();
    }

    /**
     * Releases what the scanner holds.
     */
    void close();
}
