package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lets openWith build roots of another type from the same parsed values.
 */
public interface ProjectRootFactory {

    ProjectRoot create(File directory, RepositoryStatus kind,
        @NotNull GitOperationState type, @Nullable NodeCacheView head, @Nullable CommitDetails branchRef,
        @Nullable NodeCacheView upstream, @Nullable ProjectState status, @Nullable String name,
        List<CommitId> entries, Remotes remotes, CommitRefs stash,
        boolean nested, @NotNull StashState settings);

}
