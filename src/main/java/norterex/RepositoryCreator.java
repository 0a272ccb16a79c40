package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the state of a repository of the working tree model from the values of a scan, bound to
 * the local repository that the factory holds.
 */
public interface RepositoryCreator {

    /**
     * Only the parameters marked nullable may be null; state and config must always be given.
     */
    GitRepositorySnapshot create(File root, RepositoryStatus status, @NotNull GitOperationState state,
        @Nullable NodeCacheView currentBranch, @Nullable CommitInfo origin, @Nullable NodeCacheView remoteBranch,
        @Nullable ProjectState projectState, @Nullable String configName, List hashes, ProjectModel project,
        CommitRefs refs, boolean beta, @NotNull RepositoryConfig config);
}
