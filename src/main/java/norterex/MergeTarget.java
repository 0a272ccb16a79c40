package norterex;

/**
 * Commit and ref of a merge target; EMPTY holds null for both.
 */
public class MergeTarget {
    public static final MergeTarget EMPTY = new MergeTarget(null, null);
    private final CommitId commit;
    private final NodeCacheView ref;

    public MergeTarget(CommitId commit, NodeCacheView ref) {
        this.commit = commit;
        this.ref = ref;
    }

    public CommitId getCommit() {
        return this.commit;
    }

    public NodeCacheView getRef() {
        return this.ref;
    }
}
