package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The root directory of a repository, as the key of repository lists and of files inside it.
 */
public class RepositoryRoot {
    @NotNull
    private final File directory;

    public RepositoryRoot(@NotNull File directory) {
        if (directory == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.directory = directory;
    }

    @NotNull
    public final File getDirectory() {
        return directory;
    }

    /**
     * The root directory, as the Mercurial models read it.
     */
    @NotNull
    public final File getRoot() {
        return directory;
    }

    /**
     * The Git directory of the repository: its admin directory, else the .git entry of the root.
     */
    @NotNull
    public final File getGitDirectory() {
        return LocalGitRepository.getAdminDirectory(directory);
    }

    @NotNull
    public final File resolve(@NotNull VfsPath path) {
        // The root path maps to the directory itself, not to a child with an empty name. For
        // example, path a/b under /r gives /r/a/b.
        return path.isRoot() ? directory : new File(directory, path.toString());
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash go by the File alone, so two roots built from the same path key the
        // same entry. File compares paths as written, not in canonical form.
        return o instanceof RepositoryRoot && directory.equals(((RepositoryRoot) o).directory);
    }

    @Override
    public int hashCode() {
        return directory.hashCode();
    }

    @Override
    public String toString() {
        return directory.getPath();
    }
}
