package norterex;

/**
 * Describes the state of a repository.
 */
public final class RepositoryStatus {

    public static final RepositoryStatus VALID =
        new RepositoryStatus("valid");

    public static final RepositoryStatus BARE =
        new RepositoryStatus("bare");

    public static final RepositoryStatus PRESENT_BUT_DEFECT =
        new RepositoryStatus("present but defect");

    public static final RepositoryStatus MISSING =
        new RepositoryStatus("missing");

    public static final RepositoryStatus INCOMPLETE =
        new RepositoryStatus("incomplete");

    /**
     * No merge, rebase or other special operation is in progress.
     */
    public static final RepositoryStatus NORMAL =
        new RepositoryStatus("normal");

    private final String label;

    private RepositoryStatus(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
