package norterex;

import java.io.File;

/**
 * Maps virtual paths to files relative to a root directory.
 */
public interface DirectoryLocator {
    File getRoot();

    File fileFor(VfsPath path);
}
