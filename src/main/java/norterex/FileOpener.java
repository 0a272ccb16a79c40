package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a file of a repository for the user, such as in the tool that merges its conflicts.
 */
public interface FileOpener {

    /**
     * Which tool opens the file is up to the implementation.
     */
    void open(@NotNull RepositoryRef file);
}
