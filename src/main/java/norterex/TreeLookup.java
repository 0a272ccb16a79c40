package norterex;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Looks up what a path is in the tree of a commit of a Git repository.
 */
public class TreeLookup {
    @NotNull
    private final LocalGitRepository repository;

    public TreeLookup(@NotNull LocalGitRepository repository) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.repository = repository;
    }

    /**
     * The kind of path in the tree of commit: a directory for the root, or null when the commit or
     * the path is not there.
     */
    @Nullable
    @SneakyThrows
    public FileType find(@NotNull VfsPath path, @NotNull CommitId commit) {
        // With @SneakyThrows, checked exceptions from JGit escape without being declared.
        Repository gitRepository = repository.getRepository();
        // A commit that is not in the repository gives null rather than an exception.
        RevCommit revCommit = LocalGitRepository.findCommit(gitRepository, CommitIds.toObjectId(commit));
        if (revCommit == null) {
            return null;
        }
        // The root has no entry of its own in a tree, so forPath cannot look it up.
        if (path.isRoot()) {
            return FileType.DIRECTORY;
        }
        // VfsPath keeps a leading slash, which tree paths have not.
        TreeWalk walk = TreeWalk.forPath(gitRepository, path.getPath().substring(1), revCommit.getTree());
        // forPath returns null when the path is not in the commit's tree.
        if (walk == null) {
            return null;
        }
        try {
            // Index 0 is the only tree this walk was given.
            return FileType.fromMode(walk.getFileMode(0));
        } finally {
            // Released even when fromMode throws.
            walk.release();
        }
    }
}
