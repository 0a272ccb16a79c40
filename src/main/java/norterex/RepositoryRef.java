package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A repository, or a path inside one, that an action works on: its scanned state and the path
 * relative to its root.
 */
public interface RepositoryRef extends ProjectLocation {

    /** How the location stands in the repository above it. */
    interface LocalState {
        /** The location is the work tree of a repository nested below the root of another one. */
        boolean isSubmodule();
    }

    /**
     * The repository as a whole.
     */
    @NotNull
    static RepositoryRef of(@NotNull GitRepositorySnapshot repository) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // VfsPath.ROOT as path makes the ref stand for the whole repository.
        return new RepositoryFile(repository, VfsPath.ROOT);
    }

    /**
     * The scanned state of the repository the location belongs to.
     */
    @NotNull
    @Override
    GitRepositorySnapshot getRepository();

    @NotNull
    default LocalState getLocalState() {
        final VfsPath path = getPath();
        final File directory = getDirectory();
        // The root is never a submodule. The ".git" check runs on each isSubmodule call, so it
        // follows the disk; exists accepts ".git" as a file or a directory.
        return () -> !path.isRoot() && new File(directory, ".git").exists();
    }
}
