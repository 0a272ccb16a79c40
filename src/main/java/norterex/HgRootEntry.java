package norterex;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * The root of a Mercurial working tree in the repository tree of the Hg window, with the snapshot
 * of the repository's state that was read for it.
 */
final class HgRootEntry extends HgTreeEntry implements RepositoryEntry, RepositoryOwner {
    @NotNull
    private final HgRepositorySnapshot repository;

    HgRootEntry(@NotNull HgRepositoryRoot root, @NotNull HgRepositorySnapshot repository) {
        // The root entry is always a directory at the root path, with no change of its own.
        super(root, VfsPath.ROOT, true, null);
        if (repository == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.repository = repository;
    }

    @NotNull
    public HgRepositorySnapshot getRepository() {
        return repository;
    }

    /**
     * Missing when the working tree's directory is gone, else valid.
     */
    public RepositoryStatus getStatus() {
        // Missing either when the snapshot was built as missing or when the directory is gone
        // since it was read.
        return repository.getValidity() == RootValidity.MISSING || !getRoot().getDirectory().isDirectory()
               ? RepositoryStatus.MISSING : RepositoryStatus.VALID;
    }

    /**
     * The entry owns its working tree, whose file system it gives.
     */
    public RepositoryOwner getOwner() {
        return this;
    }

    public FS getFS() {
        // Every entry gives the detected file system of the running platform.
        return FS.DETECTED;
    }

    /**
     * A Mercurial working tree has no Git repository.
     */
    public GitRepositorySnapshot getRepo() {
        return null;
    }

    /**
     * A Mercurial working tree has no Git repository whose reference could be given.
     */
    public RepoRef getRepoRef() {
        return null;
    }

    /**
     * Paths are already relative to the working tree, so they come back unchanged.
     */
    public VfsPath resolve(VfsPath path) {
        return path;
    }
}
