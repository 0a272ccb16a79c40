package norterex;

import java.io.File;

/**
 * Supplies a file that may change between calls, such as a configured executable; null when none
 * is set.
 */
public interface FileSupplier {
    /**
     * May give a different file, or null, on each call; read it at each use.
     */
    File getFile();
}
