package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommitMapper
{
    /**
     * Shared no-op mapper that maps nothing and stores nothing.
     */
    public final static CommitMapper EMPTY = new NullCommitMapper();

    public abstract @Nullable ObjectKey mapCommit(
            @NotNull SvnBranchBinding branch, long revision);

    public abstract void storeCommit(ObjectKey commit, SvnBranchBinding url,
                                     long revision);
}
