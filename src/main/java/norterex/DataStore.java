package norterex;

import java.io.InputStream;

/**
 * Read access to the content of paths at a revision.
 */
public interface DataStore {
    /**
     * Tells whether the path has content at the given revision.
     */
    boolean exists(VfsPath path, TreeSpec revision);

    InputStream open(VfsPath path, TreeSpec revision) throws OperationException;
}
