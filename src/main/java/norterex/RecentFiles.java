package norterex;

import java.io.File;

/**
 * The location last opened, offered again the next time a repository is opened.
 */
public interface RecentFiles {
    /**
     * The path last opened, or null when there is none.
     */
    String getLastPath();

    /**
     * Remembers a file as the last one opened.
     */
    void add(File file);
}
