package norterex;

/**
 * The commit settings of the application, created once with the other application settings and
 * handed to the windows that compare and commit changes.
 */
public final class RepoRef {

    /**
     * Holds no state; the one instance stands for the settings wherever it is passed.
     */
    public RepoRef() {
    }
}
