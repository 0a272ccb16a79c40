package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * One repository of a project, identified by its root directory: the unit that sessions, log
 * requests and repository tasks work on. An implementation gives its root either through getRoot
 * or through resolveFile; the other members follow from it.
 */
public interface ProjectContext {

    /**
     * The root directory of the repository.
     */
    @NotNull
    default File getRoot() {
        // getRoot and resolveFile call each other by default. An implementation must override at
        // least one, or the first call recurses until the stack overflows.
        return resolveFile(VfsPath.ROOT);
    }

    /**
     * The file of a path relative to the root; the root path is the root directory itself.
     */
    @NotNull
    default File resolveFile(@NotNull VfsPath path) {
        // The root path gives the root directory itself, not a child of it with an empty name.
        return VfsPath.ROOT.equals(path) ? getRoot() : new File(getRoot(), path.getPath());
    }

    @NotNull
    default File getRootDirectory() {
        return getRoot();
    }

    @NotNull
    default File getDirectory() {
        return getRootDirectory();
    }

    @NotNull
    default File getFile(@NotNull VfsPath path) {
        return resolveFile(path);
    }

    /**
     * The work tree of the submodule at the given path.
     */
    @NotNull
    default File getSubmoduleDirectory(@NotNull VfsPath path) {
        return resolveFile(path);
    }

    /**
     * The path of a file below the root, relative to the root.
     */
    @NotNull
    default VfsPath resolve(@NotNull File file) {
        // Meant for files below the root; a null from relativizeFile fails the check here instead
        // of being returned.
        return Guard.requireNonNull(PathUtils.relativizeFile(getRootDirectory(), file));
    }

    /**
     * The name shown for the repository: that of its root directory.
     */
    default String getName() {
        return getRootDirectory().getName();
    }

    /**
     * The state of the work tree (normal, merging, rebasing ...), as read from the Git directory.
     */
    @NotNull
    default GitOperationState getType() {
        // Opens a new snapshot of the Git directory on every call, with no LocalRepository.
        return GitRepositorySnapshot.open(getRootDirectory(), (LocalRepository) null).getState();
    }

    /**
     * The stash state of the repository; none unless the repository has read one.
     */
    @NotNull
    default StashState getSettings() {
        // The default always reports an empty stash state.
        return StashState.empty();
    }
}
