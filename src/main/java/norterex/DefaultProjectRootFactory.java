package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates plain ProjectRoot instances; used by open.
 */
final class DefaultProjectRootFactory implements ProjectRootFactory {

    @Override
    public ProjectRoot create(File directory, RepositoryStatus kind,
        @NotNull GitOperationState type, @Nullable NodeCacheView head, @Nullable CommitDetails branchRef,
        @Nullable NodeCacheView upstream, @Nullable ProjectState status, @Nullable String name,
        List<CommitId> entries, Remotes remotes, CommitRefs stash,
        boolean nested, @NotNull StashState settings) {

        return new ProjectRoot(directory, kind, type, head, branchRef, upstream, status, name, entries,
            remotes, stash, nested, settings);
    }

}
