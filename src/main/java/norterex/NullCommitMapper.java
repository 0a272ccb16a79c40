package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * mapCommit always returns null and storeCommit ignores its input.
 */
final class NullCommitMapper implements CommitMapper
{
    public @Nullable ObjectKey mapCommit(@NotNull SvnBranchBinding branch, long revision)
    {
        return null;
    }

    public void storeCommit(@NotNull ObjectKey object,
                            @NotNull SvnBranchBinding branch, long revision)
    {
    }
}
