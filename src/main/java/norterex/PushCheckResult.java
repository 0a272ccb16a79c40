package norterex;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * What the background push check found: whether the push must be forced, whether it rewrites
 * history, which further branches must be pushed along, and a recursive property change with
 * its pattern, if any.
 */
final class PushCheckResult
{
    /**
     * The set is stored as given, not copied. It is raw, so nothing here checks that it holds only
     * NodeCacheView items, as getBranches assumes.
     */
    public PushCheckResult(boolean forced, boolean overwrite, Set branches, @Nullable String branchName, @Nullable String pattern)
    {
        this.forced = forced;
        this.overwrite = overwrite;
        this.branches = branches;
        this.branchName = branchName;
        this.pattern = pattern;
    }

    public boolean isForced()
    {
        return forced;
    }

    public boolean isOverwrite()
    {
        return overwrite;
    }

    public Set<NodeCacheView> getBranches()
    {
        return branches;
    }

    /**
     * Both the branch name and the pattern may be null, so callers must check them before use.
     */
    @Nullable
    public String getBranchName()
    {
        return branchName;
    }

    @Nullable
    public String getPattern()
    {
        return pattern;
    }

    private final boolean forced;
    private final boolean overwrite;
    private final Set<NodeCacheView> branches;
    private final String branchName;
    private final String pattern;
}   // PushCheckResult
