package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A tracked target that carries the pull settings of its branch: whether it is rebased (null when
 * the branch does not say, so that the merge strategy decides) and the message of a merge commit.
 */
class ObjectTarget extends RefTarget {

    @Nullable
    private final Boolean flag;
    @Nullable
    private final String message;

    /**
     * flag and message may be null; target and remoteId go to RefTarget.
     */
    ObjectTarget(SvnBranchBinding target, RepositoryType remoteId, @Nullable Boolean flag, @Nullable String message) {
        super(target, remoteId);
        this.flag = flag;
        this.message = message;
    }

    /**
     * True to rebase, false to merge, null to let the merge strategy choose.
     */
    @Nullable
    Boolean getFlag() {
        // Unboxing a null here throws NullPointerException; test for null or compare with
        // Boolean.TRUE.
        return flag;
    }

    @Nullable
    String getMessage() {
        return message;
    }
}
