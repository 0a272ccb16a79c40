package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The SVN branch layout that a Git ref of a mirror is mapped by.
 */
public final class RefLayout {
    @NotNull
    private final BranchLayout branchLayout;

    public RefLayout(@NotNull BranchLayout branchLayout) {
        if (branchLayout == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.branchLayout = branchLayout;
    }

    @NotNull
    public BranchLayout getBranchLayout() {
        return branchLayout;
    }

    @Override
    public String toString() {
        // Printed as the branch layout's own text.
        return branchLayout.toString();
    }
}
