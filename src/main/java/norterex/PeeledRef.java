package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The peeled form of an annotated tag ("refs/tags/v1^{}"): the commit is the ref's own object, the
 * logical commit the one the tag peels to.
 */
public final class PeeledRef extends GitRef {
    @Nullable
    private final CommitId logicalCommit;

    public PeeledRef(@NotNull CommitId commit, @Nullable CommitId logicalCommit, @NotNull NodeCacheView name,
                     @Nullable NodeCacheView leaf) {
        super(commit, name, leaf);
        this.logicalCommit = logicalCommit;
    }

    @Override
    public boolean equals(Object o) {
        // The cast runs only after super.equals returned true; the logical commit must match as
        // well.
        return super.equals(o) && java.util.Objects.equals(logicalCommit, ((PeeledRef) o).logicalCommit);
    }

    @Override
    public int hashCode() {
        // Leaves out the logical commit; equal refs still hash alike because the superclass fields
        // also take part in equals.
        return super.hashCode();
    }
}
