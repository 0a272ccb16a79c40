package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the default SVN mapping of a local branch.
 */
final class BranchMappings {
    private BranchMappings() {
    }

    /**
     * The mapping under the branches spec of the layout; null for a repository without SVN layout,
     * a layout without branches spec or a ref that is no local branch.
     */
    @Nullable
    static BranchMapping forBranch(@NotNull NodeCacheView branch, @Nullable BranchLayout layout) {
        // The null check comes before the layout test, so a null branch fails even when there is
        // no layout.
        if (branch == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (layout == null || !branch.isLocal()) {
            return null;
        }
        // A layout without branches spec gives no mapping, not a mapping that cannot push.
        SvnBranchBinding spec = layout.getBranchesSpec();
        return spec != null ? new BranchMapping(spec) : null;
    }
}
