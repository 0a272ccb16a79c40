package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref read from the repository together with what it resolves to, such as the upstream of a
 * branch.
 */
public interface ResolvedRef {

    /**
     * The ref's own name; getTarget gives the commit it points at.
     */
    @NotNull
    NodeCacheView getRefName();

    /**
     * The commit the ref points at.
     */
    @NotNull
    CommitId getTarget();
}
