package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the background Subversion clones of the open repositories: the clone of an SVN root once
 * its checks pass, the clones of submodules once their fetch is done, and the clean-up when a root
 * goes away. The windows and jobs that start or finish a clone report to it.
 */
public interface SvnCloneManager {

    /**
     * Starts the clone of the SVN root of the repository at its path.
     */
    void start(@NotNull GitRepositorySnapshot repository, @NotNull VfsPath path);

    /**
     * Stops the clone tasks of the root in the directory.
     */
    void stop(@NotNull File directory);

    /**
     * Stops the clone tasks of every root.
     */
    void stopAll();

    /**
     * Schedules the checkout that continues the clone of a submodule, whose fetched state sits in
     * the cache directory.
     */
    void scheduleClone(@NotNull CacheDir cacheDir, @NotNull VfsPath path);

    /**
     * Takes the files of the path of the project into account after they were selected for
     * commit.
     */
    void update(@NotNull ProjectContext context, @NotNull VfsPath rootPath);

    /**
     * Reports that a clone has brought its head: its submodules are initialized and the view is
     * refreshed.
     */
    void notifyHeadCloned();
}
