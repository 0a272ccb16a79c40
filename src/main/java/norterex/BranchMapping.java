package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a local branch without tracking would go in an SVN layout: under the layout's branches
 * spec.
 */
final class BranchMapping {
    /**
     * Holds the layout's branches spec; only its wildcard decides whether a local branch can be
     * pushed as new.
     */
    @NotNull
    private final SvnBranchBinding binding;

    BranchMapping(@NotNull SvnBranchBinding binding) {
        this.binding = binding;
    }

    /**
     * A spec with a wildcard ("branches/*") takes a new SVN branch named after the local one.
     */
    boolean canPushAsNew() {
        return binding.hasWildcard();
    }
}
