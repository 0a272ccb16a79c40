package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Where a repository is cloned from: a local directory or a URL, as the user gave it.
 */
public final class RepoPath {
    @NotNull
    private final String location;
    private final boolean local;

    public RepoPath(@NotNull String location, boolean local) {
        // Checked at run time as well, since the annotation alone does not keep a null away.
        if (location == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.location = location;
        this.local = local;
    }

    @NotNull
    public static RepoPath of(@NotNull File file) {
        return new RepoPath(file.getAbsolutePath(), true);
    }

    /**
     * The location as given; with asUrl set a local directory is given as a file URL, which is
     * what git and hg take as the source of a clone.
     */
    @NotNull
    public String getPath(boolean asUrl) {
        // Only local locations are converted; a location marked not local is returned as given.
        return asUrl && local ? new File(location).toURI().toString() : location;
    }

    public boolean isLocal() {
        return local;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RepoPath && location.equals(((RepoPath) o).location) && local == ((RepoPath) o).local;
    }

    @Override
    public int hashCode() {
        // Hashes only the location. Equal objects always share a hash, and a local and a remote
        // path with the same text just collide.
        return location.hashCode();
    }

    @Override
    public String toString() {
        return location;
    }
}
