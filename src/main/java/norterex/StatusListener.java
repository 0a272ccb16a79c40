package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives what a status scan of a repository finds: the status of each file and the directory
 * entries of note, such as nested repositories.
 */
public interface StatusListener {

    /**
     * Gets each reported file status. In StatusCommand.scan, changed files come before the clean
     * ones of the index pass.
     */
    void printEntry(@NotNull FileStatusEntry entry);

    /**
     * Whether the listener traces the scan.
     */
    boolean isEnabled();

    /**
     * A prefix for the messages about the scan below the root, or null for none.
     */
    String getPrefix(VfsPath localRoot);

    /**
     * A directory entry of note, such as a nested repository, found at the given depth.
     */
    void onFile(@NotNull DirectoryEntry file, @NotNull Depth depth);
}
