package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the location of a path inside a repository work tree, as log commands take it.
 */
public final class RepoLocation {
    private RepoLocation() {
    }

    /**
     * The file at the given path (relative to the root; the root path for the whole repository) of
     * the repository whose work tree root is given.
     */
    @NotNull
    public static RepositoryFile of(@NotNull File root, @NotNull VfsPath path) {
        // The root is wrapped anew on each call; the path is taken as relative and is not checked
        // against the root.
        return new RepositoryFile(new RepositoryRoot(root), path);
    }
}
