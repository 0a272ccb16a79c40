package norterex;

/**
 * Determines if a repository has a pending merge, and rebase.
 */
public final class GitOperationState {

    public static final GitOperationState NORMAL = new GitOperationState("Normal");

    public static final GitOperationState MERGING = new GitOperationState("Merging");

    public static final GitOperationState REBASING = new GitOperationState("Rebasing");

    public static final GitOperationState CHERRY_PICKING = new GitOperationState("Cherry-Picking");

    private final String label;

    /**
     * Private constructor: the four constants are the only instances, so comparing by identity is
     * enough.
     */
    private GitOperationState(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
