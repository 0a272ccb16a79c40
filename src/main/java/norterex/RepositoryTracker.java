package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps track of the repository a window shows and of the settings of its roots.
 */
public interface RepositoryTracker {
    @NotNull
    RepositoryId getRepositoryId();

    @NotNull
    RepoRefHolder getProjectLoader();

    @NotNull
    RootSettings getRootSettings(@NotNull ProjectContext project);

    /**
     * A raw Set, so its element type is checked only where callers cast.
     */
    @NotNull
    Set getRootFiles();

    @NotNull
    FileWatcher getFileWatcher();

    @NotNull
    RepositoryTracker asTracker();
}
