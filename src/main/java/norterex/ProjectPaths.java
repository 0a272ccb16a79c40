package norterex;

import java.io.File;

/**
 * Where a repository of the project lies on disk.
 */
public interface ProjectPaths {
    /**
     * The root directory of the repository.
     */
    File getRootDirectory();
}
