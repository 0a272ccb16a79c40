package norterex;

/**
 * How a pull joins the tracked branch into the local one: rebase onto it, merge it (a fast-forward
 * where possible) or merge it always with a merge commit.
 */
public final class MergeMode extends ConstantBase {
    public static final MergeMode REBASE = new MergeMode("rebase");
    public static final MergeMode MERGE = new MergeMode("merge");
    /**
     * Always makes a merge commit, even where a fast-forward would do.
     */
    public static final MergeMode MERGE_COMMIT = new MergeMode("merge-commit");

    /**
     * Private, so these three constants are the only modes.
     */
    private MergeMode(String name) {
        super(name);
    }
}
