package norterex;

/**
 * Project settings with options, review state and listener.
 */
public interface HgProjectSettings extends BaseProjectSettings {
    ProjectOptions getOptions();

    ReviewState getReviewState();

    ColumnSettings getListener();

    /**
     * The clock the project's times are read from: this machine's.
     */
    default Clock getClock() {
        return new SystemClock();
    }
}
