package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * HEAD when it is symbolic: it points at the commit of the branch it names.
 */
public final class SymbolicRef extends GitRef {
    public SymbolicRef(@NotNull CommitId commit, @NotNull NodeCacheView target) {
        // The superclass constructor must run first, so a null target is rejected only after it
        // ran.
        super(commit, NodeCacheView.HEAD, target);
        if (target == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }

    /**
     * The branch HEAD points to.
     */
    @NotNull
    public NodeCacheView getTargetBranch() {
        return Guard.requireNonNull(getLabel());
    }
}
