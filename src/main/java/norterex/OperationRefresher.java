package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * What an operation tells the executor that runs it: the parts of the repositories it changed,
 * which the views re-read afterwards, and how it left them.
 */
public interface OperationRefresher {

    /**
     * Refreshes the given location to the given depth; the refresh is waited for unless async is
     * set.
     */
    void refresh(@NotNull ProjectLocation location, @NotNull Depth depth, boolean async);

    /**
     * Refreshes the given location with or without the paths below it.
     */
    void refresh(@NotNull ProjectLocation location, @NotNull PathScope scope, boolean async);

    /**
     * Refreshes what the kind names for the given location: after a change of the configuration
     * everything known about the repository (its remotes and their refs), else the whole tree.
     */
    default void refresh(@NotNull ProjectLocation location, @NotNull RefreshKind kind, boolean async) {
        // Only CONFIG maps to ALL; every other kind refreshes the whole tree with FULL.
        refresh(location, kind == RefreshKind.CONFIG ? RefreshType.ALL : RefreshType.FULL, async);
    }

    /**
     * As refresh with a location, for the whole repository whose work tree root is given.
     */
    default void refresh(@NotNull File root, @NotNull RefreshKind kind, boolean async) {
        // VfsPath.ROOT addresses the whole work tree under the given root, so this covers the
        // entire repository.
        refresh(RepoLocation.of(root, VfsPath.ROOT), kind, async);
    }

    /**
     * Refreshes what the refresh type names for the given location.
     */
    void refresh(@NotNull ProjectLocation location, @NotNull RefreshType type, boolean async);

    /**
     * Reports how the task left the given location.
     */
    void report(@NotNull ProjectLocation location, @NotNull TaskState state, boolean async);

    /**
     * Reports how a push from the given location ended.
     */
    void complete(@NotNull ProjectLocation location, @NotNull PushStatus status, boolean async);

    /**
     * Reports that the tracking information of the location's branches changed as the mode says.
     */
    void updateTracking(@NotNull ProjectLocation location, @NotNull TrackingMode mode, boolean async);

    /**
     * Reports that the location changed for the given cause, so the views re-read it.
     */
    void notifyChanged(@NotNull ProjectLocation location, @NotNull RefreshCause cause, boolean async);

    /**
     * Reports how a step of a multi-step operation on the location ended.
     */
    void setResult(@NotNull ProjectLocation location, @NotNull StepResult result, boolean async);
}
