package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Records the paths that a task changed on disk, so that their state is refreshed afterwards.
 */
public interface ChangeRecorder {

    /**
     * @param path      the changed path, relative to the repository root
     * @param type      {@link ChangeType#FILE} or {@link ChangeType#DIRECTORY}
     * @param recursive whether everything below the path changed as well
     */
    void record(@NotNull VfsPath path, @NotNull ChangeType type, boolean recursive);
}
