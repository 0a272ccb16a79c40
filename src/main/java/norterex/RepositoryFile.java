package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A path inside the work tree of a repository, given by the repository root and the path relative
 * to it; the root path stands for the whole repository.
 */
public final class RepositoryFile implements ProjectLocation, RepositoryRef {
    @NotNull
    private final RepositoryRoot root;
    @NotNull
    private final VfsPath path;
    /**
     * Filled lazily by getRepository and then kept; guarded by that method's lock.
     */
    private GitRepositorySnapshot repository;

    public RepositoryFile(@NotNull RepositoryRoot root, @NotNull VfsPath path) {
        // Checked by hand, as the annotations alone enforce nothing at run time.
        if (root == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (path == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.root = root;
        this.path = path;
    }

    /**
     * The repository the path belongs to, keyed by its root directory.
     */
    @NotNull
    public ProjectContext getProjectContext() {
        // A scanned repository stands for itself, as the jobs made for it key their plans by it.
        return root instanceof GitRepositorySnapshot ? (GitRepositorySnapshot) root : new CacheDir(root.getDirectory());
    }

    /**
     * The scanned repository: the one the location was made from, else read from its root once.
     */
    @NotNull
    public synchronized GitRepositorySnapshot getRepository() {
        if (repository == null) {
            // Read from disk at most once per instance; later changes in the repository are not
            // seen through this location.
            repository = root instanceof GitRepositorySnapshot ? (GitRepositorySnapshot) root : GitRepositorySnapshot.open(root.getDirectory(), (LocalRepository) null);
        }
        return repository;
    }

    /**
     * The ref the repository's work tree stands on: its current branch, else HEAD, which tracks
     * nothing.
     */
    @NotNull
    public NodeCacheView getStatus() {
        NodeCacheView branch = getRepository().getCurrentBranch();
        return branch != null ? branch : NodeCacheView.HEAD;
    }

    /**
     * The path relative to the repository root.
     */
    @NotNull
    public VfsPath getPath() {
        return path;
    }

    /**
     * The file on disk that the path names.
     */
    @NotNull
    public File getFile() {
        return root.resolve(path);
    }

    /**
     * The refs of the repository the path lies in, as its last scan read them; empty before that.
     */
    @NotNull
    public CommitRefs getRefTargets() {
        CommitRefs refs = getRepository().getRefs();
        // Null refs become an empty set, so callers never have to check for null.
        return refs != null ? refs : CommitRefs.empty();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RepositoryFile)) {
            return false;
        }
        RepositoryFile other = (RepositoryFile) o;
        // Equality covers root and path only; the cached repository plays no part.
        return root.equals(other.root) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal locations hash alike.
        return root.hashCode() * 31 + path.hashCode();
    }

    @Override
    public String toString() {
        // The root path prints as the root alone, without a trailing slash.
        return path.isRoot() ? root.toString() : root + "/" + path;
    }
}
