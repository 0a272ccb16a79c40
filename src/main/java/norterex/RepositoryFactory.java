package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Builds a GitRepositorySnapshot from per-call state plus the local repository and path fixed at
 * construction.
 */
final class RepositoryFactory implements RepositoryCreator {

    final LocalRepository localRepository;

    final VfsPath path;

    RepositoryFactory(
        final LocalRepository localRepository,
        final VfsPath path) {
        this.localRepository = localRepository;
        this.path = path;
    }

    public GitRepositorySnapshot create(
        File workTreeRoot, RepositoryStatus status, @NotNull GitOperationState state,
        NodeCacheView headCache, CommitInfo head, NodeCacheView indexCache,
        ProjectState projectState, String expectedBranch,
        List detachedCommits, ProjectModel commitSorter,
        CommitRefs commitRefs, boolean force, @NotNull RepositoryConfig snapshotter) {
        // Only state and snapshotter are checked for null; every other argument is passed to
        // GitRepositorySnapshot as is.
        if (state == null) throw new IllegalArgumentException();
        if (snapshotter == null) throw new IllegalArgumentException();

        return new GitRepositorySnapshot(
            workTreeRoot, status, state, headCache, head, indexCache,
            projectState, expectedBranch, localRepository, path,
            detachedCommits, commitSorter, commitRefs, force, snapshotter);
    }

}
