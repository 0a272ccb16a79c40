package norterex;

/**
 * Determines if a repository has a pending merge, and rebase.
 */
public final class RepositoryState2 {

    public static final RepositoryState2 NORMAL = new RepositoryState2("Normal");

    public static final RepositoryState2 MERGING = new RepositoryState2("Merging");

    public static final RepositoryState2 REBASING = new RepositoryState2("Rebasing");

    public static final RepositoryState2 CHERRY_PICKING = new RepositoryState2("Cherry-Picking");

    private final String label;

    private RepositoryState2(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
